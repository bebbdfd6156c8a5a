package com.microchip.graphicsresourceconverter.palette;

import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.file.gimp.GIMP;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.Color;
import java.io.File;

/**
 * Stores the Bitmap Palette
 */
public class Palette {

	// types of files supported
	enum FileType {
		BITMAP, GIMP
	}

	// default is GIMP format file
	private FileType fileType = FileType.GIMP;

	private File paletteFile;
	private ProjectGfxControllerType gfxControllerType;

	private int resourceByteSize;
	private byte[] byteColors;
	private int[] intColors;

	public static int MAX_PALETTE_SIZE = 256;

	/**
	 * Loads the palette from a GIMP or bitmap file
	 * 
	 * @param file
	 *            GIMP or bitmap file
	 * @param gfxController
	 *            The targeted {@link ProjectGfxControllerType }
	 */
	public Palette(File file, ProjectGfxControllerType gfxController) {

		// save parameters
		this.paletteFile = file;
		this.gfxControllerType = gfxController;

		// determine file type of palette file
		if (paletteFile.getName().toLowerCase().contains(".bmp")) {
			fileType = FileType.BITMAP;
		}

		// default is no valid palette size
		resourceByteSize = -1;

		if (fileType == FileType.BITMAP) {
			// check if bitmap is valid
			try {
				// open bitmap
				Bitmap bitmap = new Bitmap(paletteFile, gfxController, ProjectBitmapPaddingType.PADDING);
				resourceByteSize = bitmap.getColorPaletteSize();
			} catch (BitmapException e) {
				// indicate no size
				resourceByteSize = -1;
			}
		} else {
			// open the GIMP file
			GIMP gimp = new GIMP(paletteFile);
			resourceByteSize = gimp.getColorPaletteSize();
		}

		// were we able to get a valid size
		if (resourceByteSize > 0) {

			// allocate palette memories
			byteColors = new byte[resourceByteSize];
			// For example, 512 bytes at 2 bytes per pixel gives 256 colours.
			intColors = new int[resourceByteSize / (gfxController.getPixelSizeBytes())];

			// The file is opened a second time to fill the arrays. If this open fails,
			// resourceByteSize stays valid but both arrays remain all zeros.
			if (fileType == FileType.BITMAP) {
				try {
					// open bitmap
					Bitmap bitmap = new Bitmap(paletteFile, gfxController, ProjectBitmapPaddingType.PADDING);
					bitmap.getColorPalette(byteColors);
					bitmap.getColorPalette(intColors);
				} catch (BitmapException e) {
				}
			} else {
				// open the GIMP file
				GIMP gimp = new GIMP(paletteFile);
				gimp.getColorPalette(byteColors);
				gimp.getColorPalette(intColors);
			}
		}
	}

	/**
	 * get the resource size of the palette
	 * 
	 * @return
	 * @throws GraphicsResourceException
	 */
	public int getResourceSize() throws GraphicsResourceException {
		// A value of -1 marks a file that could not be read, and 0 an empty palette. Both are
		// rejected here.
		if (resourceByteSize <= 0) {
			throw new GraphicsResourceException(String.format("%s is not a valid pallette file", paletteFile.getName()));
		}
		return resourceByteSize;
	}

	/**
	 * return the description of the palette
	 * 
	 * @return
	 * @throws GraphicsResourceException
	 */
	public String getDescription() throws GraphicsResourceException {
		return String.format("%d Colors", getNumberofColors());
	}

	/**
	 * return the RGB color at the specified index
	 * 
	 * @param colorIdx
	 * @return 0xRRGGBB
	 * @throws GraphicsResourceException
	 */
	public int getColor(int colorIdx) throws GraphicsResourceException {
		if (colorIdx >= getNumberofColors()) {
			throw new GraphicsResourceException("Color Index out of range.");
		}

		int color = intColors[colorIdx];

		// Each entry is read as a packed 5-6-5 value and widened into 0xRRGGBB, with the low bits
		// of each channel left at zero. For example, 0xF800 gives red 0xF80000, and 0x001F gives
		// blue 0x0000F8.
		int red = (color & (0x1F << 11)) << 8;
		int green = (color & (0x3F << 5)) << 5;
		int blue = (color & (0x1F << 0)) << 3;

		// RGB color
		color = red | green | blue;

		return color;
	}

	/**
	 * return the color comment
	 * 
	 * @param colorIdx
	 * @return String
	 */
	public String getColorComment(int colorIdx) {
		// Bitmap palettes carry no comments, so they always return an empty string. GIMP palettes
		// reopen the file on every call.
		String comment = "";
		if (fileType == FileType.GIMP) {
			GIMP gimp = new GIMP(paletteFile);
			comment = gimp.getComment(colorIdx);
		}

		return comment;
	}

	/**
	 * return the palette in byte array format
	 * 
	 * @param data
	 *            array to copy into
	 */
	public void getData(byte[] data) {
		// The destination must hold at least byteColors.length bytes. If the palette failed to
		// load, byteColors is null and arraycopy throws.
		System.arraycopy(byteColors, 0, data, 0, byteColors.length);
	}

	/**
	 * return the palette in byte array format
	 * 
	 * @param data
	 *            array to copy into
	 */
	public void getData(byte[] data, int offset) {
		System.arraycopy(byteColors, 0, data, offset, byteColors.length);
	}

	/**
	 * return the palette in byte array format
	 * 
	 * @param data
	 *            array to copy into
	 * @param offset
	 * @param minSize
	 *            The minimum size of the palette to copy
	 */
	public void getData(byte[] data, int offset, int minSize) {
		int copySize = minSize;
		// Up to minSize bytes are copied, capped at the palette size. For example, with a 32-byte
		// palette and minSize 512, 32 bytes are copied and 480 are zeroed after offset.
		if (copySize > resourceByteSize) {
			copySize = resourceByteSize;
		}
		System.arraycopy(byteColors, 0, data, offset, copySize);

		if (resourceByteSize < minSize) {
			// fill remaining with padding
			for (int i = resourceByteSize; i < minSize; i++) {
				data[i + offset] = 0;
			}
		}
	}

	/**
	 * return the palette in int array format
	 * 
	 * @param data
	 *            array to copy into
	 */
	public void getData(int[] data) {
		System.arraycopy(intColors, 0, data, 0, intColors.length);
	}

	/**
	 * return the palette in int array format
	 * 
	 * @param data
	 *            array to copy into
	 */
	public void getData(int[] data, int offset) {
		System.arraycopy(intColors, 0, data, offset, intColors.length);
	}

	/**
	 * @return the number of colors in the palette
	 */
	public int getNumberofColors() {
		int numColors = 0;
		try {
			numColors = resourceByteSize;
			// An invalid palette has resourceByteSize -1. Dividing by n truncates to 0 for n > 1
			// but stays -1 for n = 1. Any exception from the controller leaves the count at 0.
			numColors /= gfxControllerType.getPixelSizeBytes();
		} catch (Exception exception) {
			// default is 0
		}
		return numColors;
	}

	public int getBitsPerPixel() {
		int numberColors = getNumberofColors();

		// Zero or one colour still uses 1 bit, 3 to 16 colours use 4 bits, and anything larger
		// uses 8 bits.
		if (numberColors <= 2) {
			return 1;
		} else if (numberColors <= 16) {
			return 4;
		}
		return 8;
	}

	/**
	 * Create and assign a palette ID for each palette in the list
	 * 
	 * @param list
	 */
	public static void createPaletteIds(ResourceList list) {
		ResourceList paletteList = list.getPaletteList();

		// seed the palette ID
		int paletteStartingId = (int) (Math.random() * 65535);

		for (int i = 0; i < paletteList.size(); i++) {
			ResourcePaletteIdentifier id = (ResourcePaletteIdentifier) paletteList.get(i);
			id.setPaletteID((short) paletteStartingId);
			paletteStartingId++;
		}
	}

	/**
	 * Attempt to resolve the palette used for a bitmap
	 * 
	 * @param list
	 *            All the resources in the project
	 * @param gfxController
	 *            The currently targeted graphics controller
	 */
	public static void linkBitmapsAndPalette(ResourceList list, ProjectGfxControllerType gfxController) {
		ResourceList paletteList = list.getPaletteList();
		if (paletteList.size() == 0) {
			return;
		}
		ResourceList bitmapList = list.getBitmapList();
		try {
			// determine the palette corresponding palette of each bitmap
			for (int i = 0; i < bitmapList.size(); i++) {
				// get the resource bitmap identifier
				ResourceBitmapIdentifier id = (ResourceBitmapIdentifier) bitmapList.get(i);
				ResourcePaletteIdentifier paletteID = id.getPaletteResource();

				// make sure palette ID has not been set
				if (paletteID != null) {
					continue;
				}

				// get the color palette of the bitmap
				Bitmap bitmap = new Bitmap(id.getFile(), gfxController, ProjectBitmapPaddingType.NO_PADDING);

				// find the corresponding palette id
				paletteID = Palette.getPaletteIdentifier(paletteList, bitmap, gfxController);

				// update the linked palette to the bitmap
				id.setPaletteResource(paletteID);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Creates and returns the corresponding {@link ResourcePaletteIdentifier }
	 * for the specified {@link Bitmap }
	 * 
	 * @param paletteList
	 *            The list of loaded {@link ResourcePaletteIdentifier }
	 * @param bitmap
	 *            The Bitmap of interest
	 * @param gfxController
	 *            The current target {@link ProjectGfxControllerType }
	 * @return {@link ResourcePaletteIdentifier }
	 */
	public static ResourcePaletteIdentifier getPaletteIdentifier(ResourceList paletteList, Bitmap bitmap, ProjectGfxControllerType gfxController) {

		ResourcePaletteIdentifier paletteIdentifier = null;

		try {
			byte[] bitmapPalette = new byte[bitmap.getColorPaletteSize()];
			if (bitmapPalette.length > 0) {
				// get the bitmap palette
				bitmap.getColorPalette(bitmapPalette);

				// get the number of colors
				int bitmapPaletteColors = bitmap.getNumberOfColorsUsed();

				// get the palette that corresponds to the bitmap
				for (int resourceIdx = 0; resourceIdx < paletteList.size(); resourceIdx++) {
					// get the palette
					ResourcePaletteIdentifier id = (ResourcePaletteIdentifier) paletteList.get(resourceIdx);
					Palette palette = new Palette(id.getFile(), gfxController);

					// verify that the palette has enough colors; an invalid palette file has none
					if (palette.getNumberofColors() < bitmapPaletteColors) {
						continue;
					}
					byte[] paletteBuffer = new byte[palette.getResourceSize()];
					palette.getData(paletteBuffer);

					// resource palette contains more colors than required, so
					// determine if bitmap palette exist in resource palette
					boolean match = true;
					int bitmapPaletteBytes = bitmapPaletteColors * gfxController.getPixelSizeBytes();
					for (int x = 0; x < bitmapPaletteBytes; x++) {
						// make sure color match
						if (paletteBuffer[x] != bitmapPalette[x]) {
							// they do not match
							match = false;
							break;
						}
					}

					// The first match in list order wins, even if a later palette is a closer fit.
					if (match) {
						// found the file palette
						paletteIdentifier = id;
						break;
					}
				}
			}

		} catch (Throwable e) {
		}

		// return the palette identifier
		return paletteIdentifier;
	}

	/**
	 * Finds and returns the optimal Palette from the list of bitmaps.<br>
	 * This returns the palette that produces the smallest bitmap size based on
	 * target {@link ProjectGfxControllerType }. <br>
	 * 
	 * @param list
	 *            The {@link ResourceList } containing the bitmap resources
	 * @param gfxController
	 *            {@link ProjectGfxControllerType }
	 * @return the selected {@link Palette }
	 * @throws Exception
	 */
	private static Palette getMasterPalette(ResourceList list, ProjectGfxControllerType gfxController) throws Exception {

		ResourceList bitmapList = list.getBitmapList();
		Palette masterPalette = null;

		try {

			int lowPaletteResourceSize = -1;

			for (int i = 0; i < bitmapList.size(); i++) {
				ResourceIdentifier id = (ResourceIdentifier) bitmapList.get(i);

				Palette palette = new Palette(id.getFile(), gfxController);

				int[] comparePalette = new int[palette.getResourceSize() / gfxController.getPixelSizeBytes()];
				palette.getData(comparePalette);

				int PaletteResourceSize = 0;
				for (int x = 0; x < bitmapList.size(); x++) {

					ResourceIdentifier bitmapId = (ResourceIdentifier) bitmapList.get(x);
					Bitmap bitmap = new Bitmap(bitmapId.getFile(), gfxController, ProjectBitmapPaddingType.PADDING);

					// A bitmap that needs more entries than this candidate has is skipped, not
					// penalised. So a candidate that fits fewer bitmaps can still have the lowest
					// total.
					if (bitmap.getNumberPaletteEntries() > palette.getNumberofColors()) {
						continue;
					}

					int bodySize;

					// get the palette
					int[] bitmapPalette = new int[bitmap.getNumberPaletteEntries()];
					bitmap.getColorPalette(bitmapPalette);

					// determine if palettes match
					int matchingColors = 0;
					for (int paletteIdx = 0; paletteIdx < comparePalette.length; paletteIdx++) {
						for (int bitmapIdx = 0; bitmapIdx < bitmapPalette.length; bitmapIdx++) {
							if (comparePalette[paletteIdx] == bitmapPalette[bitmapIdx]) {
								matchingColors++;
								break;
							}
						}
					}

					// verify that the palettes match
					if (matchingColors != bitmapPalette.length) {
						continue;
					}

					// calculate the body size
					bodySize = bitmap.getHeight() * bitmap.getWidth();
					bodySize *= palette.getBitsPerPixel();

					// sum the bitmap sizes
					PaletteResourceSize += bodySize;
				}

				// initialize the low palette resource Size
				if (lowPaletteResourceSize == -1) {
					lowPaletteResourceSize = PaletteResourceSize;
				}

				// compare resource sizes of the same palette
				if (lowPaletteResourceSize < PaletteResourceSize) {
					// this bitmap requires more resource size
					continue;
				}

				lowPaletteResourceSize = PaletteResourceSize;
				masterPalette = palette;
			}
		} catch (Exception e) {
			throw new Exception(String.format("Unable to create Palette, %s", e.getMessage()));
		}
		// This returns null if there are no bitmaps.
		return masterPalette;
	}

	/**
	 * Find the specified color in the palette
	 * 
	 * @param palette
	 *            The source palette
	 * @param color
	 *            The color to search for
	 * @return index into the palette, or -1 if not found
	 */
	public static int findPaletteColorIndex(int[] palette, int color) {
		for (int i = 0; i < palette.length; i++) {
			if (palette[i] == color) {
				return i;
			}
		}
		// The first occurrence is returned, so duplicate colours always resolve to the lowest
		// index.
		return -1;
	}

	/**
	 * create a palette for the specified list of bitmap resources
	 * 
	 * @param paletteFile
	 *            The palette file to create
	 * @param label
	 *            Name of the palette
	 * @param list
	 *            Resource list containing all the bitmap to create the palette
	 *            from
	 * @param gfxController
	 *            The {@link ProjectGfxControllerType }
	 * @throws Exception
	 */
	public static void createPalette(File paletteFile, String label, ResourceList list, ProjectGfxControllerType gfxController) throws Exception {

		// verify that all the resources are valid
		checkResourceList(list, gfxController);

		// chose a reasonable palette size
		int[] colorPalette = new int[MAX_PALETTE_SIZE];

		// initialize palette
		for (int i = 0; i < colorPalette.length; i++) {
			// Unused slots hold 0xFFFFFFFF, which no 16-bit colour can equal. That lets
			// findPaletteColorIndex scan all 256 slots and match only the filled ones.
			colorPalette[i] = 0xFFFFFFFF;
		}

		// create the palette
		ResourceList bitmapList = list.getBitmapList();
		int numberColorPalette = 0;

		// get the master palette to begin with, this is the smallest palette
		// possible
		Palette masterPalette = Palette.getMasterPalette(list, gfxController);
		// The master palette's colours go in first, so they keep their order at the start of the
		// generated palette. Colours from each bitmap are appended after them, in list order.
		int[] seedColors = new int[masterPalette.getNumberofColors()];
		masterPalette.getData(seedColors);
		for (int i = 0; i < seedColors.length; i++) {
			if (findPaletteColorIndex(colorPalette, seedColors[i]) == -1) {
				// add to palette
				if (numberColorPalette >= colorPalette.length) {
					throw new Exception("Unable to create Palette, Bitmap colors exceed 256 entries.");
				}
				colorPalette[numberColorPalette] = seedColors[i];
				numberColorPalette++;
			}
		}

		for (int i = 0; i < bitmapList.size(); i++) {
			ResourceIdentifier id = (ResourceIdentifier) bitmapList.get(i);

			Bitmap bitmap = new Bitmap(id.getFile(), gfxController, ProjectBitmapPaddingType.PADDING);
			int[] bitmapPalette = new int[bitmap.getNumberPaletteEntries()];
			bitmap.getColorPalette(bitmapPalette);

			// add new entries, that do not exist already
			for (int colorIdx = 0; colorIdx < bitmap.getNumberOfColorsUsed(); colorIdx++) {
				if (findPaletteColorIndex(colorPalette, bitmapPalette[colorIdx]) == -1) {
					// add to palette
					if (numberColorPalette >= colorPalette.length) {
						throw new Exception("Unable to create Palette, Bitmap colors exceed 256 entries.");
					}
					colorPalette[numberColorPalette] = bitmapPalette[colorIdx];
					numberColorPalette++;
				}
			}
		}

		// convert the 16-Bit palette into GIMP format
		Color gimpColorPalette[] = new Color[numberColorPalette];
		for (int i = 0; i < numberColorPalette; i++) {
			// This unpacks 5-6-5 into channels of 0-31, 0-63 and 0-31. The shifts below scale them
			// to 8 bits, so 0x07E0 becomes green 63 << 2 = 252, and a full channel tops out at 248
			// or 252, never 255.
			int red = (colorPalette[i] >> 11) & 0x1F;
			int green = (colorPalette[i] >> 5) & 0x3F;
			int blue = (colorPalette[i] >> 0) & 0x1F;

			// 8-Bit RGB color
			red = red << 3;
			green = green << 2;
			blue = blue << 3;

			gimpColorPalette[i] = new Color(red, green, blue);
		}
		// create the gimp file
		GIMP.create(paletteFile, gimpColorPalette);
	}

	public static void checkResourceList(ResourceList list, ProjectGfxControllerType gfxController) throws Exception {
		// palettes can only be created from bitmaps
		if (list.size() == 0) {
			throw new Exception("Unable to create Palette because there are not bitmap resources.");
		}

		// cannot create pallete if there are no resources
		if (!list.hasBitmap()) {
			throw new Exception("Unable to create Palette because there are not bitmap resources.");
		}

		// cannot create palette if there is jpeg
		if (list.hasJPEG()) {
			throw new Exception("Unable to create Palette because there is JPEG resources.");
		}

		// cannot create palette if there is palette
		if (list.hasPalette()) {
			throw new Exception("Unable to create Palette because there is another Palette resource.");
		}

		// check of there is any bitmap with large color palette
		ResourceList bitmapList = list.getBitmapList();
		for (int i = 0; i < bitmapList.size(); i++) {
			ResourceIdentifier id = (ResourceIdentifier) bitmapList.get(i);
			Bitmap bitmap = new Bitmap(id.getFile(), gfxController, ProjectBitmapPaddingType.PADDING);
			if (bitmap.getNumberPaletteEntries() > MAX_PALETTE_SIZE) {
				String errMessage = String.format("Unable to create Palette because %s does not contain a color palette", id.getFile().getName());
				throw new Exception(errMessage);
			}
		}
	}

	/**
	 * Read the colors of color file and create an array of color name entries
	 * that correspond. <br>
	 * 1. find the matching colors in the colorFile <br>
	 * 2. find the corresponding comment in the commentFile<br>
	 * 
	 * @param colorFile
	 * @param commentFile
	 * @return Array of color names corresponding to the color file colors or
	 *         empty string if no match
	 * @throws Exception
	 */
	public static String[] matchPaletteComments(File colorFile, File commentFile) throws Exception {

		// get the palettes
		Palette colorPalette = new Palette(colorFile, ProjectGfxControllerType.BitsPerPixel_16);
		// Both files are loaded as 16-bit, so getColor applies the 5-6-5 decoding whatever the
		// project targets. Colours are compared after that conversion.
		Palette commentPalette = new Palette(commentFile, ProjectGfxControllerType.BitsPerPixel_16);

		String comments[] = new String[colorPalette.getNumberofColors()];

		for (int colorIdx = 0; colorIdx < comments.length; colorIdx++) {
			int color = colorPalette.getColor(colorIdx);
			int commentIdx;
			for (commentIdx = 0; commentIdx < commentPalette.getNumberofColors(); commentIdx++) {
				if (color == commentPalette.getColor(commentIdx)) {
					comments[colorIdx] = commentPalette.getColorComment(commentIdx);
					break;
				}
			}

			// When the inner loop runs to the end, no colour matched, so the entry is set to an
			// empty string rather than left null.
			if (commentIdx >= commentPalette.getNumberofColors()) {
				// is no match found
				comments[colorIdx] = "";
			}
		}

		return comments;
	}
}
