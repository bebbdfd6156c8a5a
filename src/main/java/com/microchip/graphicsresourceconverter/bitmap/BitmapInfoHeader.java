package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.common.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The header right after the 14-byte file header, always read as the 40-byte BITMAPINFOHEADER
 * layout; of a longer header only the first 40 bytes are read.
 */
public class BitmapInfoHeader {
	
	// BITMAPINFOHEADER
	private static short INFO_SIZE_BYTE = 40;		// Construct an array of 40 bytes
	
	private int biSize;
	private int biWidth;
	private int biHeight;
	private short biPlanes;
	private short biBitCount;
	private int biCompression;
	private int biSizeImage;
	private int biXPelsPerMeter;
	private int biYPelsPerMeter;
	private int biClrUsed;
	private int biClrImportant;

	public BitmapInfoHeader(File bitmapFile) throws BitmapException {		
		// Get the data from the Bitmap Information Header

        try (FileInputStream fileinput = new FileInputStream(bitmapFile)) {

			// Skip over the header data
			fileinput.skip(BitmapFileHeader.FILE_SIZE_BYTE);
			byte[] rawData = new byte[INFO_SIZE_BYTE];

			if (fileinput.read(rawData) != INFO_SIZE_BYTE)
				throw new BitmapException("Unable to read the Bitmap Information Header.");

			biSize = Helper.getInt(rawData, 0);
			biWidth = Helper.getInt(rawData, 4);
			biHeight = Helper.getInt(rawData, 8);
			biPlanes = Helper.getShort(rawData, 12);
			biBitCount = Helper.getShort(rawData, 14);

			biCompression = Helper.getInt(rawData, 16);
			biSizeImage = Helper.getInt(rawData, 20);
			biXPelsPerMeter = Helper.getInt(rawData, 24);

			biYPelsPerMeter = Helper.getInt(rawData, 28);

			biClrUsed = Helper.getInt(rawData, 32);

			biClrImportant = Helper.getInt(rawData, 36);

			// Zero or negative width or height is rejected, which includes top-down files stored
			// with a negative height.
			
			// check for valid file type:
			if (biSize == 12)
	            throw new BitmapException("Bitmap Error:  Does not support files with DIB: BITMAPCOREHEADER and OS21XBITMAPHEADER.");
            else if (biSize == 64)
                throw new BitmapException("Bitmap Error:  Does not support files with DIB: BITMAPCOREHEADER2 and OS22XBITMAPHEADER.");

			// check the image dimensions and color depth
			if (biWidth <= 0 || biHeight <= 0)
				throw new BitmapException(String.format("Bitmap Error:  Invalid image dimensions (%d x %d).", biWidth, biHeight));
			// The bit count is only range-checked, so counts such as 2 or 32 pass and make
			// getWidthBytes return -1. The size check below keeps width * height * 4 within int;
			// 40000 x 20000 is refused.
			if (biBitCount < 0 || biBitCount > 32)
				throw new BitmapException(String.format("Bitmap Error:  Invalid bit count (%d).", biBitCount));
			// up to 4 bytes per pixel are produced for the image data
			if ((long) biWidth * (long) biHeight * 4L > Integer.MAX_VALUE)
				throw new BitmapException(String.format("Bitmap Error:  Image dimensions too large (%d x %d).", biWidth, biHeight));
				
		} catch (FileNotFoundException e) {
			throw new BitmapException("File not found: " + e.getMessage());
		} catch (IOException e) {
			throw new BitmapException("IO Exception: " + e.getMessage());
		}	
	}
	
	public int getSize() {
		return biSize;
	}
	
	public int getWidth() {
		return biWidth;
	}
	
	public int getHeight() {
		return biHeight;
	}
	
	public short getBitCount() {
		return biBitCount;
	}
	
	public void setBitCount(short bitcnt) {
		biBitCount = bitcnt;
	}
	
	/**
	 * Unrecognised codes come back as BI_RGB.
	 */
	public BitmapCompressionType getCompression() {
		return BitmapCompressionType.getTypeFromValue(biCompression);
	}
	
	public int getSizeIamge() {
		return biSizeImage;
	}
	
	/**
	 * A palette-based file with biClrUsed 0 uses every entry its bit count allows.
	 */
	public int getColorsUsed() {
		if (biClrUsed == 0 && biBitCount < 16)
			return 1 << biBitCount;
		return biClrUsed;
	}
}
