/*
 * Loads a bitmap file into header, info, palette and body parts, checks its pixel depth and
 * compression, and hands out its size, palette and pixel data for a graphics controller. When an
 * external palette is given, each pixel is looked up in the bitmap's own palette, matched by color
 * to an index in the external palette, and repacked at 1, 4 or 8 bits per pixel. The depth comes
 * from the highest external index that any original palette color matches. Public getters pick the
 * direct or remapping path by whether externalPalette is null.
 */
package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

public class Bitmap {
		
	File bitmapFile;
	BitmapFileHeader header;
	BitmapInfoHeader info;
	/**
	 * Byte count of the converted resource: palette bytes, when the bitmap has a palette, plus
	 * body bytes. The external-palette constructor replaces it.
	 */
	int resourceSize = 0;
	Palette externalPalette = null;
	BitmapPalette internalPalette;
	BitmapBody internalBody;

	ProjectGfxControllerType gfxControllerType;
	ProjectBitmapPaddingType paddingType;

	public Bitmap(File file, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType padding) 
			throws BitmapException {
		bitmapFile = file;
		gfxControllerType = gfxController;
		paddingType = padding;
		header = new BitmapFileHeader(bitmapFile);
		info = new BitmapInfoHeader(bitmapFile);
		internalPalette = new BitmapPalette(bitmapFile, gfxController);
		internalBody = new BitmapBody(bitmapFile, gfxController, paddingType);
		if(!internalBody.isValid())
			throw new BitmapException(String.format("%s bits per pixel(%dbpp) is not supported.", bitmapFile.getName(), info.getBitCount()));
		// Throws only when compression is neither BI_RGB nor BI_BITFIELDS and the depth is not 16,
		// so a 16bpp bitmap passes with any compression.
		if((info.getCompression() != BitmapCompressionType.BI_RGB) &&
			(info.getCompression() != BitmapCompressionType.BI_BITFIELDS) &&
			(info.getBitCount() != 16)){
			throw new BitmapException(String.format(
				"Bitmap compression, %s, at %dbpp not supported",
				info.getCompression().getDescription(), info.getBitCount()));
		}
		if (internalPalette.hasPalette())
			resourceSize += internalPalette.getColorPaletteSize();
		resourceSize += internalBody.getSize();
	}
	/* Allows colors set in an external palette to be accurately converted.
	 */
	public Bitmap(File file, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType padding,
			Palette external) throws BitmapException{
		// The base constructor runs first, so the body and palette are parsed before the external
		// size is worked out. resourceSize is then overwritten: it leaves out the internal palette
		// and adds two header bytes.
		this(file, gfxController, padding);
		externalPalette = external;
		if(externalPalette != null)
		{
			try {
				// The body is written at the depth of the colors actually matched (see getBody).
				int bitCount = getExternalBodyBitCount();
				resourceSize = internalBody.getSize(bitCount) 
						+ 2; //resource header size
			}catch (Exception e) {
				throw new BitmapException(e.getMessage());
			}
		}
	}

	public int getNumberofHorizontalLines(){
		return info.getHeight();
	}
	
	public int getResourceSize(){
		return resourceSize;
	}
	
	public String getDescription(){
		return String.format("%dx%d pixels, %d-bits per pixel", 
				info.getWidth(), info.getHeight(), internalBody.getResourceBitCount()); 
	}

	public byte getBitsPerPixel(){
		if(externalPalette == null)
			return (byte)(internalBody.getResourceBitCount());
		else
		{
			// Falls back to 8bpp when the matched depth cannot be worked out.
			byte bitCount = 8;
			try {
				bitCount = (byte)getExternalBodyBitCount();
			} catch (Throwable e) {;}
			return bitCount;
		}
	}

	public short getWidth(){
		return (short)info.getWidth();
	}
	
	public short getHeight(){
		return (short)info.getHeight();
	}

	public int getColorPaletteSize() throws BitmapException{
		// A palette exists only below 16bpp; with an external palette its own resource size is
		// reported instead.
		if(info.getBitCount() < 16)
			if(externalPalette == null)
				return internalPalette.getColorPaletteSize();
			else
				try {
					return externalPalette.getResourceSize();
				} catch (Exception e) {
					throw new BitmapException(String.format("Invalid Palette Body:  %dbpp", info.getBitCount()));
				}
			
		else
			throw new BitmapException(String.format("Invalid Palette Body:  %dbpp", info.getBitCount()));
	}
	
	public int getNumberPaletteEntries() throws BitmapException{
		// Entries are palette bytes divided by bytes per pixel, so 32 bytes at 2 bytes per pixel
		// give 16 entries.
		return getColorPaletteSize()/gfxControllerType.getPixelSizeBytes();
	}

	public int getNumberOfColorsUsed() throws BitmapException{
		if(externalPalette == null)
			return info.getColorsUsed();
		else
			return getColorPaletteSize()/gfxControllerType.getPixelSizeBytes();
	}

	public boolean getColorPalette(byte[] palette) {
		return getColorPalette(palette, 0);
	}
	
	public boolean getColorPalette(byte[] palette, int offset) {
		if(externalPalette == null)
			return internalPalette.getColorPalette(palette, offset);
		else
			return getExternalPalette(palette, offset);
	}


	public boolean getColorPalette(int[] palette) throws BitmapException {
		return getColorPalette(palette, 0);
	}

	/**
	 * Always reads the bitmap's own palette, even when an external one is set. The remapping code
	 * relies on this to get original colors.
	 */
	public boolean getColorPalette(int[] palette, int offset) throws BitmapException {
		return internalPalette.getColorPalette(palette, offset);
	}

	private boolean getExternalPalette(byte[] palette, int offset) {
		if(externalPalette == null)
			return false;
		externalPalette.getData(palette, offset);
		return true;
	}

	public int getBodySize(){
		if(externalPalette == null)
			return internalBody.getSize();
		else
			return getExternalBodySize();
	}

	private int getExternalBodySize() {
		byte bitCount = 8;
		// Either way the size is taken at the matched depth, or at 8bpp when matching fails.
		try {
			bitCount = (byte)getExternalBodyBitCount();
		} catch (Throwable e) {
			return internalBody.getSize(bitCount);
		}
		return internalBody.getSize(bitCount);
	}

	public void getBody(byte[] body) throws BitmapException{
		getBody(body, 0);
	}
	
	public void getBody(byte[] body, int offset) throws BitmapException{
		if(externalPalette == null)
			internalBody.getBody(body, offset);
		else
			getExternalBody(body, offset);
	}
	
	public byte[] getHorizontalLine(int lineNumber) throws BitmapException {
		if(externalPalette == null)
			return internalBody.getHorizationalLine(lineNumber);
		else
			return getExternalHorizontalLine(lineNumber);
	}

	/**
	 * Reads one row at the original depth and rebuilds it at the matched depth, with the row
	 * stride of that depth.
	 */
	private byte[] getExternalHorizontalLine(int lineNumber) throws BitmapException{
		try {
			int[] orignalPalette = new int[internalPalette.getNumberPaletteEntries()];
			int[] palette = new int[externalPalette.getNumberofColors()]; 
			byte[] orignalLine = internalBody.getHorizationalLine(lineNumber);
			
			getColorPalette(orignalPalette);
			externalPalette.getData(palette);
			
			int bitCount = getExternalBodyBitCount(palette, orignalPalette);
			
			byte[] line = new byte[internalBody.getWidthBytes(bitCount)];
			int lineIdx = 0;
			int color, pixel;
			
			for (int x=0; x<info.getWidth();x++) {
				// y is 0 because orignalLine holds only this row.
				color = orignalPalette[getPaletteIdx(x, 0, orignalLine)]; 
				pixel = Palette.findPaletteColorIndex(palette, color);
				switch(bitCount){
				// At 1bpp pixel x goes to bit x&7, low bit first, and the byte advances after
				// every eighth pixel. For example, x=5 sets bit 5 of byte 0. At 4bpp even pixels
				// fill the low nibble and odd pixels the high one.
				case 1:
					pixel <<= (x&0x07);
					line[lineIdx] |= pixel;
					if ((x&0x07) == 0x07)
						lineIdx += 1;
					break;
				case 4:
					pixel <<= (4*(x&0x01));
					line[lineIdx] |= pixel;
					if ((x&0x01) == 0x01)
						lineIdx += 1;
					break;
				default:
					line[lineIdx] = (byte) pixel;
					lineIdx += 1;
				}
			}
			return line;
		} catch (Exception e) {
			throw new BitmapException(e.getMessage());
		}
	}

	/**
	 * Pixels are ORed in at 1bpp and 4bpp, so the target range of body must start out zeroed. Rows
	 * use the stride of the chosen depth, not the original one, or run on without padding.
	 */
	private void getExternalBody(byte[] body, int offset) throws BitmapException {
		try {
			// Sized at the original depth and stride, as getPaletteIdx expects.
			byte[] orignalBody = new byte[internalBody.getSize()];
			int[] orignalPalette = new int[internalPalette.getNumberPaletteEntries()];
			int[] palette = new int[externalPalette.getNumberofColors()]; 

			// getPaletteIdx reads the original body with its padded rows
			new BitmapBody(bitmapFile, gfxControllerType).getBody(orignalBody, 0);
			externalPalette.getData(palette);
			getColorPalette(orignalPalette);
			
			int bitCount = getExternalBodyBitCount(palette, orignalPalette);
			// Only NO_PADDING packs rows back to back.
			boolean packed = (paddingType == ProjectBitmapPaddingType.NO_PADDING);
			
			int color, pixel;
			for (int y=0;y<info.getHeight(); y++){
				// Packed rows start at y*width*bitCount/8. For example, width 10 at 4bpp puts row
				// 1 at byte 5. Padded rows use the stride of the matched depth.
				int bodyIdx = packed ? y * info.getWidth() * bitCount / 8 : y * (internalBody.getWidthBytes(bitCount));
				for (int x=0; x<info.getWidth();x++) {
					// When packed, the bit position counts pixels across the whole image, so it
					// carries over between rows. For example, width 10 at 1bpp puts row 1's first
					// pixel at n=10, which is bit 2 of byte 1.
					int n = packed ? y * info.getWidth() + x : x;
					color = orignalPalette[getPaletteIdx(x, y, orignalBody)]; 
					pixel = Palette.findPaletteColorIndex(palette, color);
					switch(bitCount){
					case 1:
						pixel <<= (n&0x07);
						body[offset+bodyIdx] |= pixel;
						if ((n&0x07) == 0x07)
							bodyIdx += 1;
						break;
					case 4:
						pixel <<= (4*(n&0x01));
						body[offset+bodyIdx] |= pixel;
						if ((n&0x01) == 0x01)
							bodyIdx += 1;
						break;
					default:
						body[offset+bodyIdx] = (byte)pixel;
						bodyIdx += 1;
					}
				}
			}
		} catch (Exception e) {
			throw new BitmapException(e.getMessage());
		}
	}
	
	private int getExternalBodyBitCount() throws BitmapException {
		// Any failure while reading either palette leaves the default of 8.
		int bitCount = 8;
		try {
			int[] orignalPalette = new int[internalPalette.getNumberPaletteEntries()];
			int[] palette = new int[externalPalette.getNumberofColors()]; 
			externalPalette.getData(palette);
			getColorPalette(orignalPalette);
			bitCount = getExternalBodyBitCount(palette, orignalPalette);
		} catch (Throwable e) {;}	
		return bitCount;
	}
	
	/**
	 * Compares every original palette color with every external color and keeps the highest
	 * matching external index. An index below 2 gives 1bpp, below 16 gives 4bpp, and anything
	 * higher gives 8bpp. For example, a highest match of 5 gives 4bpp; no match at all leaves -1
	 * and gives 1bpp.
	 */
	private int getExternalBodyBitCount(int[] externalPaletteColors, int[] paletteColors){
		int highestIdx = -1;
		for (int i = 0; i < paletteColors.length; i += 1){
			for (int x = 0; x < externalPaletteColors.length; x += 1)
				if(externalPaletteColors[x] == paletteColors[i])
					if (x > highestIdx)
						highestIdx = x;
		}
		if (highestIdx < 2)
			return 1;
		else if (highestIdx < 16)
			return 4;
		else
			return 8;		
	}
	
	private int getPaletteIdx(int x, int y, byte[] body) throws BitmapException {
		// Rows are located with the original stride, so body must be laid out at the bitmap's own
		// depth.
		int bodyIdx = y * internalBody.getWidthBytes();
		int paletteIdx;
				
		switch(info.getBitCount()){
		// Reads bit x&7 of byte x/8, low bit first, matching the order used when packing.
		case 1:
			bodyIdx += (x/8);
			paletteIdx = body[bodyIdx];
			paletteIdx &= 0x0FF;
			paletteIdx >>= (x&0x07);
			paletteIdx &= 0x01;
			break;
		case 4:
			// Even x reads the low nibble. A negative byte is sign-extended on the shift, but the
			// 0x0F mask still gives the right nibble: 0xF0 becomes -16, shifting by 4 gives -1,
			// and the mask gives 15.
			bodyIdx += (x/2);
			paletteIdx = body[bodyIdx];
			paletteIdx >>= (4*(x&0x01));
			paletteIdx &= 0x0F;
			break;
		case 8:
			bodyIdx += x;
			paletteIdx = body[bodyIdx];
			paletteIdx &= 0xFF;
			break;
		// Only palette depths of 1, 4 and 8 bits can be indexed.
		default:
			throw new BitmapException(String.format("Invalid Palette Body:  %dbpp", info.getBitCount()));
		}		
		return paletteIdx;
	}

}
