package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.common.RBGConvert;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Reads BMP pixel data into a byte layout for the graphics controller. Rows run top to bottom, and
 * 16- and 24-bit pixels are converted to the controller's pixel size. When padding is not kept, 1-
 * and 4-bit rows are packed without their partial-byte gap.
 */
public class BitmapBody {
	
	private File bitmapFile = null;
	private ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;
	private ProjectBitmapPaddingType paddingType = ProjectBitmapPaddingType.PADDING;
	
	private BitmapInfoHeader infoHeader = null;
	
	/**
	 * The info header is read here, so a missing or malformed file fails at construction with
	 * BitmapException.
	 */
	public BitmapBody(File file) throws BitmapException {
		bitmapFile = file;
		
		infoHeader = new BitmapInfoHeader(bitmapFile);
	}
	
	public BitmapBody(File file, ProjectGfxControllerType gfxController) throws BitmapException {
		this(file);
		
		gfxControllerType = gfxController;
	}
	
	public BitmapBody(File file, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType padding) throws BitmapException {
		this(file, gfxController);
		
		paddingType = padding;
	}
	
	public boolean isValid() {
		
		// Unsupported bit counts give a negative width
		if (getWidthBytes() < 0)
			return false;
		
		return true;
	}

	/**
	 * A 24-bit source reports 16 on a BitsPerPixel_16 controller, since its pixels are converted
	 * to 565 while reading.
	 */
	public int getResourceBitCount(){
        int bitCountValue = infoHeader.getBitCount();

        // Ensure that none of the values exceeds the 16-bit pixel format
        if (gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16 && bitCountValue > 16)
        	bitCountValue = 16;

        return bitCountValue;
	}
	
	/**
	 * Bytes per output row, without the file's 4-byte row alignment, or -1 for any bit count other
	 * than 1, 4, 8, 16 or 24. Width 10 gives 2 bytes at 1 bit, 5 at 4 bits and 10 at 8 bits.
	 */
	public int getWidthBytes(int bitCount) {
				
		int byteWidth = -1;

		switch (bitCount)
	    {
		case 1:
            byteWidth = infoHeader.getWidth() / 8;
            if ((infoHeader.getWidth() % 8) > 0)
                byteWidth += 1;
            break;
        case 4:
            // 4 bits
            byteWidth = infoHeader.getWidth() / 2;
            if ((infoHeader.getWidth() % 2) > 0)
                byteWidth += 1;
            break;
        case 8:
            // 8 bits
            byteWidth = infoHeader.getWidth();
            break;
        case 16:
        case 24:
            // 16 and 24 bits use the controller's pixel size
            byteWidth = gfxControllerType.getPixelSizeBytes() * infoHeader.getWidth();
            break;
	    }

		return byteWidth;
	}
	
	public int getWidthBytes() {		
		return getWidthBytes(infoHeader.getBitCount());
	}
	
	/**
	 * Packing is needed only when padding is dropped and a row ends inside a byte: 1-bit widths
	 * that are not a multiple of 8, or odd 4-bit widths.
	 */
	private boolean needTakeOutPadding() {
		
		if (paddingType == ProjectBitmapPaddingType.PADDING)
			return false;
		
		switch (infoHeader.getBitCount())
		{
			case 1:
			{
				if ((infoHeader.getWidth() % 8) > 0)
					return true;
				break;
			}
			case 4:
			{
				if ((infoHeader.getWidth() % 2) > 0)
					return true;
				break;
			}
			case 8:
			case 16:
			case 24:
			default:
				return false;
		}
		
		return false;
	}
    
	/**
	 * Runs only when needTakeOutPadding holds, so the bit count is 1 or 4, and anything but 4
	 * takes the 1-bit path. The first paddingOffset bytes pass through unchanged, and rows are
	 * joined with no gap.
	 */
	private byte[] takeOutPadding(byte[] paddedBody, int paddingOffset)
	{
		// Take out each pixel off the padding
		final int pixelCount = infoHeader.getWidth() * infoHeader.getHeight();
		
		byte[] noPaddingBody = new byte[paddingOffset];
		int noPaddingIdx = paddingOffset;	// Keep palette data
		
		if (infoHeader.getBitCount() == 4)
		{
			int nNumBitsStored = pixelCount;
			// Rounds an odd nibble count up: 3 x 3 pixels give 9 nibbles, and (9 + 2) / 2 = 5
			// bytes.
			if ((nNumBitsStored % 2) > 0)
			    nNumBitsStored = nNumBitsStored + 2;
			
			nNumBitsStored = (nNumBitsStored / 2);
			
			noPaddingBody = new byte[nNumBitsStored + paddingOffset];
			
		    int nyVal = 0;
	        int noPaddingNibble = 0;
		        
	        int lineIdx = 0;
			
            for (nyVal = 0; nyVal < infoHeader.getHeight(); nyVal++)
            {
            	lineIdx = nyVal * getWidthBytes();
            	
            	for (int x = 0; x < infoHeader.getWidth(); x++)
                {
            		// In a padded row, pixel x sits in byte x / 2. After the nibble swap done
            		// while reading, odd pixels are in the high nibble.
            		int nibbles = paddedBody[paddingOffset + lineIdx + x / 2];
            		
                    if ((x & 1) == 1)
                    {
                        // Odd pixels are in the high nibble, so shift it down 1 nibble
                        nibbles = nibbles >> 4;
                    }
                    nibbles = nibbles & 0x000f;

                    // The output nibble count runs on across rows, so a row may start in the high
                    // nibble of a shared byte.
                    if ((noPaddingNibble & 1) == 1)
                    {
                        // Odd output pixels go in the high nibble, so shift it up 1 nibble
                    	nibbles = nibbles << 4;
                    	noPaddingBody[noPaddingIdx] |= nibbles;
                        noPaddingIdx++;
                    }
                    else
                    {
                    	noPaddingBody[noPaddingIdx] = (byte)nibbles;
                    }

                    noPaddingNibble++;
                }
            }
		}
		else
		{
			// 1-bit: repack the bits without the line padding
            int nNumBitsStored = pixelCount;
            // Rounds up to whole bytes: 10 x 3 pixels are 30 bits, and (30 + 8) / 8 = 4 bytes.
            if ((nNumBitsStored % 8) > 0)
                nNumBitsStored = nNumBitsStored + 8;
            
            nNumBitsStored = (nNumBitsStored / 8);
            
            noPaddingBody = new byte[nNumBitsStored + paddingOffset];
            
            int paddingBitIdx = 0;
            int noPaddingBitIdx = 0;
            
            noPaddingBody[noPaddingIdx] = 0;
    			
            for (int y = 0; y < infoHeader.getHeight(); y++)
            {
                int lineIdx = y * getWidthBytes();
                byte pixels = paddedBody[paddingOffset + lineIdx];
                
                paddingBitIdx = 0;
                int bit;
                
                for (int x = 0; x < infoHeader.getWidth(); x++)
                {
                    // Bits are taken and placed lowest first, matching the bit reversal done while
                    // reading.
                    bit = (pixels >> paddingBitIdx) & 0x00000001;
                    bit = bit << noPaddingBitIdx;
                    noPaddingBody[noPaddingIdx] |= bit;

                    if (paddingBitIdx >= 7)
                    {
                        // Read the next byte of this line
                        lineIdx++;
                        // When the last row ends on a byte boundary, the next index is past the
                        // array, so a zero byte is used instead.
                        if (paddingOffset + lineIdx < paddedBody.length)
                        	pixels = paddedBody[paddingOffset + lineIdx];
                        else 
                        	pixels = 0;
                        
                        paddingBitIdx = 0;
                    }
                    else
                    {
                        paddingBitIdx++;
                    }

                    if (noPaddingBitIdx >= 7)
                    {
                        // The output byte is full, move to the next one
                        noPaddingIdx++;
                        
                        // The output index likewise equals the array length once the final byte is
                        // filled.
                        if (noPaddingIdx < noPaddingBody.length)
                        	noPaddingBody[noPaddingIdx] = 0;
                        
                        noPaddingBitIdx = 0;
                    }
                    else
                    {
                        noPaddingBitIdx++;
                    }
                }
            }
		}
		
		// Keep palette data
		System.arraycopy(paddedBody, 0, noPaddingBody, 0, paddingOffset);
		
		return noPaddingBody;
	}
	
	public int getSize() {
		return getSize(infoHeader.getBitCount());
	}
	
	/**
	 * Example: 10 x 4 pixels at 4 bits is 5 * 4 = 20 bytes. The result is negative for unsupported
	 * bit counts.
	 */
	public int getSize(int bitCount) {

		return getWidthBytes(bitCount) * infoHeader.getHeight();
	}
	
	/**
	 * Fills body from offset with getSize() bytes, top row first. Errors show a dialog instead of
	 * being thrown, so body may be left partly filled, and padding removal still runs afterwards.
	 */
	public void getBody(byte[] body, int offset) {
		
		try (FileInputStream fileInput = new FileInputStream(bitmapFile)) {
			
			{
				// Skip the Bitmap File Header and Information Header so we can directly get to the Bitmap Data
		        BitmapFileHeader fileHeader = new BitmapFileHeader(bitmapFile);
		        // Pixel data starts at the file header's offset, which lies past the palette.
		        fileInput.skip(fileHeader.getOffbits());
			}
			
	        // The bitmap file is flipped upside down,
	        // so start building the array from the bottom up
	        int bodyIdx = getSize() - getWidthBytes();
	        		
			// Bitmaps store the bottom row first. With 4 rows of 20 bytes, writing starts at
			// offset + 60, and each row reader returns its start index minus one row.
			bodyIdx += offset;
			
			// The remainder is based on the bytes read per file row, which for 16 and 24 bits
			// differs from the output row width.
			int lineRemainder = getHortizonalLineRemainder();

	        for (int i = 0; i < infoHeader.getHeight(); i++)
	        {
	        	switch(infoHeader.getBitCount())
	        	{
	        	case 1:
	        		bodyIdx = getHorizontalLineColorDepth1Bits(fileInput, body, bodyIdx);
	        		break;
	        	case 4:
	        		bodyIdx = getHorizontalLineColorDepth4Bits(fileInput, body, bodyIdx);
	        		break;
	        	case 8:
	        		bodyIdx = getHorizontalLineColorDepth8Bits(fileInput, body, bodyIdx);
	        		break;
	        	case 16:
	        		bodyIdx = getHorizontalLineColorDepth16Bits(fileInput, body, bodyIdx);
	        		break;
	        	case 24:
	        		bodyIdx = getHorizontalLineColorDepth24Bits(fileInput, body, bodyIdx);
	        		break;
	        	}
				
				// Skip the remainder of line
				fileInput.skip(lineRemainder);
	        }

		} catch (FileNotFoundException e) {

			// Error 
			JOptionPane.showMessageDialog(null,
					String.format("Bitmap file not found (%s)", bitmapFile.getName()));
			
		} catch (IOException e) {

			// Error 
			JOptionPane.showMessageDialog(null,
					String.format("Bitmap file I/O error (%s)", e.getMessage()));
			
		} catch (BitmapException e) {

			// Error 
			JOptionPane.showMessageDialog(null,
					String.format("Bitmap exception (%s)", e.getMessage()));
		}
		
		// Take off the padding if needed
		if (needTakeOutPadding()) {
			byte[] noPaddingBody = takeOutPadding(body, offset);
			
			System.arraycopy(noPaddingBody, 0, body, 0, noPaddingBody.length);
		}
		
	}
	
	/**
	 * Row 0 is the top row. Example at 8 bits, width 10, height 4: file rows are 10 + 2 bytes, so
	 * row 0 is reached by skipping 3 * 12 bytes past the pixel offset. On an error, a dialog is
	 * shown and an empty or partly filled array is returned.
	 */
	public byte[] getHorizationalLine(int verticalLine) {
		byte[] horizontalLine = new byte[0];
		
		try (FileInputStream fileInput = new FileInputStream(bitmapFile)) {
			
			// Skip the Header to bitmap data
	        BitmapFileHeader fileHeader = new BitmapFileHeader(bitmapFile);
	        int skipBytes = fileHeader.getOffbits();
	        
	        // Use (verticalLine + 1) since it is a bit map (upside down); file rows are padded to 4 bytes
	        skipBytes += (infoHeader.getHeight() - (verticalLine + 1)) * ((infoHeader.getWidth() * infoHeader.getBitCount() + 31) / 32 * 4);
	        
	        fileInput.skip(skipBytes);
	        
	        horizontalLine = new byte[getWidthBytes()];
	        	        
        	switch(infoHeader.getBitCount())
        	{
        	case 1:
        		getHorizontalLineColorDepth1Bits(fileInput, horizontalLine, 0);
        		break;
        	case 4:
        		getHorizontalLineColorDepth4Bits(fileInput, horizontalLine, 0);
        		break;
        	case 8:
        		getHorizontalLineColorDepth8Bits(fileInput, horizontalLine, 0);
        		break;
        	case 16:
        		getHorizontalLineColorDepth16Bits(fileInput, horizontalLine, 0);
        		break;
        	case 24:
        		getHorizontalLineColorDepth24Bits(fileInput, horizontalLine, 0);
        		break;
        	}
			
		} catch (FileNotFoundException e) {

			// Error 
			JOptionPane.showMessageDialog(null,
					String.format("Bitmap file not found (%s)", bitmapFile.getName()));
			
		} catch (IOException e) {

			// Error 
			JOptionPane.showMessageDialog(null,
					String.format("Bitmap file I/O error (%s)", e.getMessage()));
			
		} catch (BitmapException e) {

			// Error 
			JOptionPane.showMessageDialog(null,
					String.format("Bitmap exception (%s)", e.getMessage()));
		}
		
		return horizontalLine;
	}

	/**
	 * The outer % 4 turns a remainder of 4 into 0. Width 10 at 8 bits gives 2, and width 5 at 24
	 * bits (15 bytes) gives 1. Unsupported bit counts give -1.
	 */
	private int getHortizonalLineRemainder() {

		// Bitmap lines in the file are padded to a multiple of 4 bytes
		int lineRemainder = -1;
		
		switch (infoHeader.getBitCount()) {
		case 1:
		case 4:
		case 8:
            lineRemainder = (4 - getWidthBytes() % 4) % 4;
			break;
		case 16:
			lineRemainder = (4 - (infoHeader.getWidth() * 2) % 4) % 4;					
			break;
		case 24:
			lineRemainder = (4 - (infoHeader.getWidth() *3) % 4) % 4;		
			break;					
		}

		
		return lineRemainder;
	}

	/**
	 * File pixels are three bytes in blue, green, red order. On a BitsPerPixel_16 controller they
	 * become 565, low byte first; otherwise the three bytes are kept and a zero fourth byte is
	 * added. The return value steps back by width times the controller pixel size.
	 */
	private int getHorizontalLineColorDepth24Bits(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {
		// Reading color RGB triplets:
		byte[] rgb = new byte[3];
		int startIdx = lineIdx;
		int width;

		try {

			// Get the bitmap width
			BitmapInfoHeader info = new BitmapInfoHeader(bitmapFile);
			width = info.getWidth();

			for (int i = 0; i < width; i++)
			{
				// A short read returns -1 instead of a row index.
				if (input.read(rgb) < 3)
					return -1;
				
				if (gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16){
					short rgb565 = RBGConvert.convert888RGBTo565RGB(rgb);

					line[startIdx++] = (byte) rgb565;
					line[startIdx++] = (byte) (rgb565 >> 8);						

				} else {

					line[startIdx++] = rgb[0];
					line[startIdx++] = rgb[1];					
					line[startIdx++] = rgb[2];
					// add one blank byte for 32bpp
					line[startIdx++] = 0x00;
				}
			}

		} catch (BitmapException e) {
			throw new IOException(e.getMessage());
		}

		// Do not include the line remainder here, it will be counted later
		return lineIdx - (width * gfxControllerType.getPixelSizeBytes());
	}

	/**
	 * Each two-byte file pixel becomes 565 first. It is stored low byte first on a BitsPerPixel_16
	 * controller, or otherwise expanded to 888 plus a zero byte.
	 */
	private int getHorizontalLineColorDepth16Bits(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {
		// Reading 2-byte color values:
		final int colorChannelCount = 2;
		
		byte[] rgb = new byte[colorChannelCount];
		int startIdx = lineIdx;
		int width;

		try {

			// Get the bitmap width
			BitmapInfoHeader info = new BitmapInfoHeader(bitmapFile);
			width = info.getWidth();

			for (int i = 0; i < width; i++)
			{
				if (input.read(rgb) < colorChannelCount)
					return -1;
				
				// Uncompressed 16-bit data is 5-5-5 with the top bit unused; any other compression
				// value is read as 5-6-5.
				short rgb565;
				
				// confirm which mode we need to convert from
				if (infoHeader.getCompression() == BitmapCompressionType.BI_RGB) {
					// convert 555RGB to 565RGB
					rgb565 = RBGConvert.convertx555RGBto565RGB(rgb);
				} else {
					// convert 565RGB to 565RGB
					rgb565 = RBGConvert.convert565RGBto565RGB(rgb);
				}
				
				if (gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16){ 

					line[startIdx++] = (byte) rgb565;
					line[startIdx++] = (byte) (rgb565 >> 8);						

				} else {
					int rgb888 = RBGConvert.convert565RGBto888RGB(rgb565);
					
					line[startIdx++] = (byte) rgb888;
					line[startIdx++] = (byte) (rgb888 >> 8);						
					line[startIdx++] = (byte) (rgb888 >> 16);	
					// add blank in 4th byte for 32-bpp support (padding)
					line[startIdx++] = 0x00;						

				}
			}

		} catch (BitmapException e) {
			throw new IOException(e.getMessage());
		}

		// Do not include the line remainder here, it will be counted later
		return lineIdx - (width * gfxControllerType.getPixelSizeBytes());
	}

	private int getHorizontalLineColorDepth8Bits(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {

		int result = getHorizontalLine(input, line, lineIdx);
		
		// Do not include the line remainder here, it will be counted later
		return lineIdx - result;
	}

	/**
	 * The file holds the left pixel in the high nibble; the swap moves it to the low nibble, so
	 * 0x12 becomes 0x21.
	 */
	private int getHorizontalLineColorDepth4Bits(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {

		
		int result = getHorizontalLine(input, line, lineIdx);

		// The read may return fewer bytes or -1, so only the bytes actually read are swapped.
		if (result > 0)
		{	
			// Swap the two nibbles of each byte
			for (int i = 0; i < result; i++)
				line[i + lineIdx] = (byte) ( ( (line[i + lineIdx] >> 4) & 0x0F ) | ((line[i + lineIdx] << 4) & 0xF0) );			
		}

		// Do not include the line remainder here, it will be counted later
		return lineIdx - result;
	}

	/**
	 * The file holds the leftmost pixel in bit 7, and the reversal puts it in bit 0, so 0x82
	 * becomes 0x41.
	 */
	private int getHorizontalLineColorDepth1Bits(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {

		int result = getHorizontalLine(input, line, lineIdx);
		
		if (result > 0) {

			byte pixels;

			// Reverse the bit order of each byte
			for (int i =0; i < result; i++)
			{
				int pixel = 128;
				int location = 1;
				
				pixels = line[i + lineIdx];
				line[i + lineIdx] = 0x00;
				
				while(pixel > 0){
					// pixels is sign-extended, but pixel has a single bit within the low eight, so
					// the test sees exactly that bit.
					if ((pixel & pixels) > 0)
					{
						line[i + lineIdx] |= location;
					}

					pixel = pixel >> 1;
					location = location << 1;
				}
			}
		}
		
		// Do not include the line remainder here, it will be counted later
		return lineIdx - result;
	}
	
	private int getHorizontalLine(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {

		return input.read(line, lineIdx, getWidthBytes());
	}

}
