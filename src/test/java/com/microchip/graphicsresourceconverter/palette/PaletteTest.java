/*
 * Tests palette handling: reading GIMP palette files, building one from the colours of a list's
 * bitmaps, and linking bitmaps to a palette resource. It also checks how that link changes a
 * bitmap's size and its place in binary output. Palettes are read at 16 bpp, so colours come back
 * reduced to 5 red, 6 green and 5 blue bits, which is why expected values are masked with
 * 0xF8FCF8. Bitmap inputs come from TestFiles or from tableBitmap, which writes a BMP whose colour
 * table is shorter than its bit depth allows.
 */
package com.microchip.graphicsresourceconverter.palette;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.TestFiles;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PaletteTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every palette here is read or sized for 16 bpp.
	 */
	private static final ProjectGfxControllerType BPP16 = ProjectGfxControllerType.BitsPerPixel_16;

	@Test
	public void gimpPaletteReadsBack() throws Exception {
		File file = folder.newFile("colors.gpl");
		// The header, the Name and Columns lines, the # comment and the blank line hold no colour.
		// Each colour line is three decimal values, optionally followed by spaces or a tab and a
		// name.
		Files.write(file.toPath(), ("GIMP Palette\nName: test\nColumns: 2\n# comment\n\n"
				+ "255   0   0\tRED\n  0 255   0\n  0   0 255 DARK_BLUE\n").getBytes(StandardCharsets.UTF_8));

		Palette palette = new Palette(file, BPP16);
		// 3 colours at 2 bytes each for 16 bpp.
		assertEquals(6, palette.getResourceSize());
		assertEquals("3 Colors", palette.getDescription());
		// 255 keeps its top 5 bits in red, giving 0xF8, and its top 6 bits in green, giving 0xFC.
		assertEquals(0xF80000, palette.getColor(0));
		assertEquals(0x00FC00, palette.getColor(1));
		assertEquals(0x0000F8, palette.getColor(2));
		assertEquals("RED", palette.getColorComment(0));
		// A colour line without a name gives an empty comment, not null.
		assertEquals("", palette.getColorComment(1));
		assertEquals("DARK_BLUE", palette.getColorComment(2));

		Files.write(file.toPath(), "not a palette\n".getBytes(StandardCharsets.UTF_8));
		// Without the GIMP header the file is no palette, and the identifier reports a size of -1.
		assertEquals(-1, new ResourcePaletteIdentifier(file, "p", "").getSize(BPP16));
	}

	@Test
	public void paletteCreatedFromBitmapsIsLinkedToEach() throws Exception {
		int[] colors = TestFiles.colors(16);
		ResourceList list = new ResourceList();
		// The 1-bit bitmap uses colours 0 and 1 and the 4-bit one uses all 16, so together they
		// hold 16 distinct colours.
		ResourceBitmapIdentifier two = new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("two.bmp"), 1, 8, 2, colors[0], colors[1]), "two", "");
		ResourceBitmapIdentifier sixteen = new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("sixteen.bmp"), 4, 8, 2, colors), "sixteen", "");
		list.add(two);
		list.add(sixteen);

		File gpl = folder.newFile("made.gpl");
		// Writes a GIMP file from the bitmaps' colours; reading it back checks what was written.
		Palette.createPalette(gpl, "made", list, BPP16);
		Palette made = new Palette(gpl, BPP16);
		assertEquals(16, made.getNumberofColors());
		assertEquals(colors[15] & 0xF8FCF8, made.getColor(15));

		ResourcePaletteIdentifier paletteId = new ResourcePaletteIdentifier(gpl, "made", "");
		list.add(paletteId);
		Palette.createPaletteIds(list);
		Palette.linkBitmapsAndPalette(list, BPP16);
		// Both bitmaps are linked to the very identifier object in the list.
		assertSame(paletteId, two.getPaletteResource());
		assertSame(paletteId, sixteen.getPaletteResource());
		// linked to a 16-colour palette, a bitmap whose colours are its first two is stored at 1 bit per pixel
		assertEquals(1 * 2 + 2, two.getSize(BPP16));
	}

	@Test
	public void bitmapLinkedToALargerPaletteTakesTheSizeOfItsBody() throws Exception {
		int[] colors = TestFiles.colors(256);
		StringBuilder gimp = new StringBuilder("GIMP Palette\n");
		// Each 0xRRGGBB colour is written as three decimal components.
		for (int color : colors)
			gimp.append(String.format("%d %d %d\n", color >> 16, (color >> 8) & 0xFF, color & 0xFF));
		File gpl = folder.newFile("big.gpl");
		Files.write(gpl.toPath(), gimp.toString().getBytes(StandardCharsets.UTF_8));
		ResourceList list = new ResourceList();
		// A 16-colour, 4-bit, 10 by 3 bitmap set against a 256-colour palette.
		list.add(new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("logo.bmp"), 4, 10, 3, Arrays.copyOf(colors, 16)), "logo", ""));
		list.add(new ResourcePaletteIdentifier(gpl, "big", ""));
		ProjectConfiguration config = new ProjectConfiguration();
		config.setGraphicsModule(true);
		config.setOutputType(ProjectOutputType.BIN);

		File out = new File(folder.getRoot(), "out.bin");
		GraphicsResourceConverterView.convertResourceList(list, config, out, 0, 0);

		// the palette id and 3 rows of 5 bytes at 4 bits per pixel, padded to 20, then the palette
		byte[] output = Files.readAllBytes(out.toPath());
		// The 512 bytes are 256 colours at 2 bytes each, and 4 more bytes follow the palette.
		assertEquals(20 + 512 + 4, output.length);
		byte[] palette = new byte[512];
		// getData fills the array with the palette's 16 bpp entries, which must sit right after
		// the 20 bitmap bytes.
		new Palette(gpl, BPP16).getData(palette);
		assertArrayEquals(palette, Arrays.copyOfRange(output, 20, 532));
	}

	@Test
	public void paletteThatCannotBeReadIsReportedWhenCreating() throws Exception {
		// a bitmap without the .bmp name reads as a palette file of no colours
		ResourceList list = new ResourceList();
		list.add(new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("photo.dib"), 4, 8, 2, TestFiles.colors(16)), "photo", ""));
		try {
			// createPalette must throw rather than build a palette from no colours.
			Palette.createPalette(folder.newFile("made.gpl"), "made", list, BPP16);
			fail();
		} catch (Exception e) {
			// The test pins the exact message text, file name included.
			assertEquals("Unable to create Palette, photo.dib is not a valid pallette file", e.getMessage());
		}
	}

	@Test
	public void paletteCreatedFromBitmapsWithShortTablesHoldsTheirColors() throws Exception {
		int[] colors = TestFiles.colors(25);
		ResourceList list = new ResourceList();
		// An 8-bit bitmap with a 20-entry table and a 4-bit bitmap with 5 entries; only the listed
		// entries may be read, not 256 or 16.
		list.add(new ResourceBitmapIdentifier(tableBitmap(folder.newFile("twenty.bmp"), 8, 12, 6,
				Arrays.copyOfRange(colors, 0, 20)), "twenty", ""));
		list.add(new ResourceBitmapIdentifier(tableBitmap(folder.newFile("five.bmp"), 4, 7, 3,
				Arrays.copyOfRange(colors, 20, 25)), "five", ""));
		list.add(new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("mono.bmp"), 1, 9, 4, 0x000000, 0xFFFFFF), "mono", ""));

		File gpl = folder.newFile("made.gpl");
		Palette.createPalette(gpl, "made", list, BPP16);
		Palette made = new Palette(gpl, BPP16);
		// 27 = 20 + 5 + the mono bitmap's 2.
		assertEquals(27, made.getNumberofColors());
		Set<Integer> madeColors = new HashSet<Integer>();
		for (int i = 0; i < made.getNumberofColors(); i++)
			madeColors.add(made.getColor(i));
		for (int color : colors)
			assertTrue(madeColors.contains(color & 0xF8FCF8));
		// White 0xFFFFFF reduced to 16 bpp is 0xF8FCF8.
		assertTrue(madeColors.contains(0xF8FCF8));
	}

	/**
	 * A bitmap whose colour table holds just the given colours (0xRRGGBB), with biClrUsed set to
	 * their number, and all pixels 0.
	 */
	private static File tableBitmap(File file, int bits, int width, int height, int... table) throws IOException {
		// Rows are padded to a multiple of 4 bytes: 12 pixels at 8 bits need 12 bytes, while 7
		// pixels at 4 bits need 28 bits and so take 4 bytes.
		int rowSize = (width * bits + 31) / 32 * 4;
		// A 14-byte file header, a 40-byte info header and 4 bytes per table entry, for example
		// 134 for 20 entries.
		int dataOffset = 14 + 40 + 4 * table.length;
		ByteBuffer bmp = ByteBuffer.allocate(dataOffset + rowSize * height).order(ByteOrder.LITTLE_ENDIAN);
		// "BM", the file size, a reserved int, then the offset of the pixel data.
		bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(dataOffset);
		// Info header: its size, the width, a positive height, 1 plane and the bit depth. Then
		// compression 0, the image size, two resolutions of 0, the table length as colours used,
		// and 0 important colours.
		bmp.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) bits).putInt(0)
				.putInt(rowSize * height).putInt(0).putInt(0).putInt(table.length).putInt(0);
		// A little-endian int of 0xRRGGBB writes blue, green, red, 0, the byte order of a BMP
		// table entry.
		for (int color : table)
			bmp.putInt(color);
		// ByteBuffer.allocate zeroes the pixel area, so every pixel is index 0.
		Files.write(file.toPath(), bmp.array());
		return file;
	}
}
