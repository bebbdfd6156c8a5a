package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.common.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The 14-byte header at the start of a BMP file. Each instance opens the file and reads it itself.
 */
public class BitmapFileHeader {
	
	public static short FILE_SIZE_BYTE = 14;	// Construct an array of 14 bytes
	public static short FILE_SIZE_SHORT = 7;	// Construct an array of 7 shorts (2 bytes each)
	
	private short bfType;
	private int bfSize;
	private int bfOffbits;
	
	public BitmapFileHeader(File bitmapFile) throws BitmapException  {		

        // Fewer than 14 bytes read, or any I/O error, ends in BitmapException.
        try (FileInputStream fileinput = new FileInputStream(bitmapFile)) {
            // Get the data from the Bitmap File Header

        	// Construct an array of 14 bytes
	    	byte[] rawData = new byte[FILE_SIZE_BYTE];

        	// Read the array of bytes from the Bitmap File Header
        	if (fileinput.read(rawData) != FILE_SIZE_BYTE)
        		throw new BitmapException("Unable to read the Bitmap File Header.");
        	
        	// Offsets 0, 2 and 10 hold the type, the file size and the offset of the pixel data.
        	bfType = Helper.getShort(rawData, 0);
       		bfSize = Helper.getInt(rawData, 2);
       		bfOffbits = Helper.getInt(rawData, 10);
       		
		} catch (FileNotFoundException e) {
			throw new BitmapException("File not found: " + e.getMessage());
		} catch (IOException e) {
			throw new BitmapException("IO Exception: " + e.getMessage());
		} 
	}
	
	public short getType() {
		return bfType;
	}
	
	public int getSize() {
		return bfSize;
	}
	
	public int getOffbits() {
		return bfOffbits;
	}

}
