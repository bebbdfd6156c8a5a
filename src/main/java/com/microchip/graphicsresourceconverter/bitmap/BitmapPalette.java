package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.common.Helper;
import com.microchip.grc.lib.common.RBGConvert;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the colour table of 1-, 4- and 8-bit files and converts each entry to the controller's
 * pixel format.
 */
public class BitmapPalette {
	
	File bitmapFile = null;
	BitmapInfoHeader infoHeader = null;
	ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;

	public BitmapPalette(File file) throws BitmapException {
		bitmapFile = file;
		
		infoHeader = new BitmapInfoHeader(bitmapFile);
	}

	public BitmapPalette(File file, ProjectGfxControllerType gfxController) throws BitmapException {
		this(file);
				
		gfxControllerType = gfxController;
	}
	
	public boolean hasPalette() {
		
		// Only paletted formats (<16 bpp) have palette information
		if (infoHeader.getBitCount() < 16)
			return true;
		
		return false;
	}
	
	/**
	 * Entries times controller pixel size; a 4-bit file on a controller with 2-byte pixels gives
	 * 16 * 2 = 32 bytes. Throws at 16 bpp and above.
	 */
	public int getColorPaletteSize() throws BitmapException {

		// Only paletted formats (<16 bpp) have palette information
		if (infoHeader.getBitCount() < 16)
		{
			// Number of entries times the controller's pixel size
			return (1 << infoHeader.getBitCount()) * gfxControllerType.getPixelSizeBytes();
		}
		else
		{
			// Only paletted formats (<16 bpp) have palette information
			throw new BitmapException(String.format("Invalid Palette Size:  %dbpp", infoHeader.getBitCount()));
		}
	}
	
	/**
	 * Always 2 to the power of the bit count, such as 256 for 8 bits; biClrUsed is not consulted.
	 */
	public int getNumberPaletteEntries() throws BitmapException {

		// Only paletted formats (<16 bpp) have palette information
		if (infoHeader.getBitCount() < 16)
		{			
			return 1 << infoHeader.getBitCount();
		}
		else
		{
			// Only paletted formats (<16 bpp) have palette information
			throw new BitmapException( String.format("Invalid Palette Entry:  %dbpp", infoHeader.getBitCount()));
		}
	}
	public boolean getColorPalette(int[] palette) throws BitmapException {		
		return getColorPalette(palette, 0);
	}
	
	/**
	 * One int per entry, written from offset. On a BitsPerPixel_16 controller, 16-bit values are
	 * zero-extended by & 0xFFFF; otherwise each entry is four bytes read with getInt. Throws at 16
	 * bpp and above.
	 */
	public boolean getColorPalette(int[] palette, int offset) throws BitmapException {		
	       byte[] bytePalette = getColorPalette();

	       // Length 0 happens only when the byte read failed and an empty array came back.
	       final int length = bytePalette.length / gfxControllerType.getPixelSizeBytes();
	        
	        if (length == 0)
	            return false;

	        for (int i = 0, paletteIdx = 0; i < length; i++)
	        {
	        	if (gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16)
	        		palette[i + offset] = Helper.getShort(bytePalette, paletteIdx) & 0xFFFF;
	        	else 
	        		palette[i + offset] = Helper.getInt(bytePalette, paletteIdx);
	        	
	            paletteIdx += gfxControllerType.getPixelSizeBytes();
	        }
	        return true;
	}	

	public byte[] getColorPalette() throws BitmapException {		
		byte[] palette = new byte[getColorPaletteSize()];
		
        if (!getColorPalette(palette))
        	palette = new byte[0];

        return palette;
	}	

	public boolean getColorPalette(byte[] palette) {
		return getColorPalette(palette, 0);
	}
	
	/**
	 * The table follows the 14-byte file header and biSize bytes of info header. Each file entry
	 * is 4 bytes in blue, green, red, reserved order, and the table holds getColorsUsed() of them;
	 * the rest of the 2^bits entries stay zero. Output is 2 bytes per entry (565, low byte first)
	 * on a BitsPerPixel_16 controller, else 4 bytes with a zero last byte.
	 */
	public boolean getColorPalette(byte[] palette, int offset) {

        // Only paletted formats (<16 bpp) have palette information
        if (infoHeader.getBitCount() >= 16)
            return false;

        try (FileInputStream fileinput = new FileInputStream(bitmapFile)) {
            
            // The palette follows the file header and the information header
            fileinput.skip(BitmapFileHeader.FILE_SIZE_BYTE);
            
            fileinput.skip(infoHeader.getSize());

    	    int palette_size = infoHeader.getColorsUsed();

    		int p_idx = offset;			
    			
    		// Each palette entry in the file is 4 bytes (blue, green, red, reserved)
    		int rgb16bit;
    			
            for(int i = 0; i < palette_size; i++) {			
	            	
            	byte[] rgb = new byte[4];

            	// A short read or any I/O error returns false and leaves the entries written so
            	// far in place.
            	if(fileinput.read(rgb) < 3) {
					return false;
				}

				if(gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16) {
					// for 16 bpp: convert to 565
					rgb16bit = RBGConvert.convert888RGBTo565RGB(rgb);

					palette[p_idx++] = (byte)(rgb16bit);
					palette[p_idx++] = (byte)(rgb16bit >> 8);					
	
				} else {
					// otherwise keep the three color bytes as read
					palette[p_idx++] = rgb[0];
					palette[p_idx++] = rgb[1];
					palette[p_idx++] = rgb[2];
                    // add blank in 4th byte for 32-bpp support
                    palette[p_idx++] = 0x00;
                }
            }
	        	
        	return true;
        } catch(FileNotFoundException e) {
        	return false;
        	
        } catch(IOException e) {
        	return false;
        }
    }
}
