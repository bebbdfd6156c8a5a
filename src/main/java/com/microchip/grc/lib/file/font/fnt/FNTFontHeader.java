package com.microchip.grc.lib.file.font.fnt;

import com.microchip.grc.lib.common.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Parses the fixed-layout header of an FNT raster font file.
 */
public class FNTFontHeader {

	/**
	 * Only the version 2 size is read from the file. The version 3 size is used solely to locate
	 * the version 3 glyph table.
	 */
	public static final int VERSION_2_SIZE_BYTES	= 118;  //Version 2 is 118 bytes long
	public static final int VERSION_3_SIZE_BYTES	= 148;  //Version 3 is 148 bytes long
    public static final short VERSION_2_ID = 0x0200;  		//Version 2.x ID
    public static final short VERSION_3_ID = 0x0300;  		//Version 3.x ID

    
    //Microsoft FNT header definitions
    public short 	version;    			//The version of the DLL or font resource 
    public int 		size;       			//The total size of the font resource file
    public byte[] 	copyright = new byte[60];  //Copyright information, null-terminated string 
    public short 	type;       			//The type of font
    public short 	points;     			//The nominal point size at which this character set looks best
    public short 	vertRes;    			//The nominal vertical resolution (dpi) at which the character look best
    public short 	horizRes;   			//The nominal horizontal resolution
    public short 	ascent;     			//The distance from the top of the cell to the baseline
    public short 	interalLeading;			//The amount of leading inside the bound set by dfPixHeight
    public short 	externalLeading;		//The amount of extra leading that the FNT suggests adding between lines
    public byte 	italic;     			//Set to nonzero if this character set is italic
    public byte 	underline;  			//Set to nonzero if this character set is underlined
    public byte 	strikeout;  			//Set to nonzero if this character set is struck out
    public short 	weight;     			//The weight of the character set
    public byte 	charSet;    			//The character set
    public short 	pixWidth;   			//The width of every character in this set if it is fixed
    public short 	pixHeight;  			//The height of every character in this set
    public byte 	pitchAndFamily;			//The pitch and the family of the font
    public short 	avgWidth;   			//The average breadth of characters in this font
    public short 	maxWidth;   			//The maximum breadth of the characters in this font
    public short 	firstChar;  			//The first character code defined by this font
    public short 	lastChar;   			//The last character code defined by this font
    public byte 	defaultChar;			//The code that representing any character not defined by this font
    public byte 	breakChar;  			//The code that is defined as the character to use to define the word breaks
    public short 	widthBytes; 			//The number of bytes per row of the image
    public int		device;     			//For devices only--long pointer to a null-terminated string containing the DeviceType name
    public int		face;       			//Long pointer to null-terminated string containing the name of the typeface
    public int	 	bitsPointer;			//For memory only--long pointer to the bit-map
    public int 		bitsOffset; 			//Offset to bit-map bytes
    public byte		reserved;   			//Reserved, must be 0

	public FNTFontHeader(File fntFile) throws FNTFontException {

		//Create a buffer to read in the header data
		byte[] header = new byte[FNTFontHeader.VERSION_2_SIZE_BYTES];
		
		try (FileInputStream fileReader = new FileInputStream(fntFile)) {

	        // Only the first 118 bytes are read, which covers every field parsed below for both
	        // versions.
	        if (fileReader.read(header) != FNTFontHeader.VERSION_2_SIZE_BYTES)
	        	throw new FNTFontException ("Invalid FNT header");
		} catch (FileNotFoundException ex) {
			throw new FNTFontException (ex.getMessage());
		} catch (IOException ex) {
			throw new FNTFontException (ex.getMessage());
		}
    
        createHeader(header);
	}
	
    private void createHeader(byte[] header) throws FNTFontException{
    	
    	//Make sure we have a header of the correct length
    	if (header.length < FNTFontHeader.VERSION_2_SIZE_BYTES){
    		throw new FNTFontException ("Invalid FNT header");
    	}
    	
    	// Byte offsets advance in file order and must match the layout exactly; reordering or
    	// dropping one shifts every later field.
    	int offset = 0;
    	
    	//Get the version, make sure it is one of the allowed versions supported
        version = Helper.getShort(header, offset);
        
        // Only versions 0x0200 and 0x0300 are accepted; everything else, including a zero-filled
        // buffer, is rejected.
        if ((version != FNTFontHeader.VERSION_2_ID) &&
        	(version != FNTFontHeader.VERSION_3_ID) ){
    		throw new FNTFontException ("Invalid FNT file version");
        }
        offset += 2;

        //Get the size
        size = Helper.getInt(header, offset);
        offset += 4;

        //Get the copyright
        System.arraycopy(header, offset, copyright, 0, 60);
        offset += 60;

        //Get the type
        type = Helper.getShort(header, offset);
        
        // Any bit set in the low byte of the type means the font is not a raster font.
        if ((type & 0x00FF) > 0){
        	throw new FNTFontException ("Invalid FNT file type, not a raster font");
        }
        offset += 2;

        //Get the points
        points = Helper.getShort(header, offset);
        offset += 2;

		//Get the vertRes
        vertRes = Helper.getShort(header, offset);
        offset += 2;

        //Get the horizRes
        horizRes = Helper.getShort(header, offset);
        offset += 2;

        //Get the ascent
        ascent = Helper.getShort(header, offset);
        offset += 2;

        //get the interalLeading
        interalLeading = Helper.getShort(header, offset);
        offset += 2;

        //Get the externalLeading
        externalLeading = Helper.getShort(header, offset);
        offset += 2;

        //Get the italic
        italic = header[offset];
        offset += 1;

        //Get the underline
        underline = header[offset];
        offset += 1;

        //Get the strikeout
        strikeout = header[offset];
        offset += 1;
    	
        //Get the weight
        weight = Helper.getShort(header, offset);
        offset += 2;

        //Get the charSet
        charSet = header[offset];
        offset += 1;
        
        //Get the pixWidth
        pixWidth = Helper.getShort(header, offset);
        offset += 2;

        //Get the pixHeight
        pixHeight = Helper.getShort(header, offset);
        offset += 2;

        //get the pitchAndFamily
        pitchAndFamily = header[offset];
        offset += 1;

        //Get the average width
        avgWidth = Helper.getShort(header, offset);
        offset += 2;

        //Get the maximum width
        maxWidth = Helper.getShort(header, offset);
        // The offset is now 95. firstChar and lastChar are single bytes read unsigned, so 0xFF
        // gives 255, not -1.
        offset += 2;

        //Get the first character
        firstChar = (short)(header[offset] & 0x00FF);
        offset += 1;
        
        //Get the last character
        lastChar = (short)(header[offset] & 0x00FF);
        offset += 1;
        
        //Get the default character
        defaultChar = header[offset];
        offset += 1;
        
        //get the break character
        breakChar = header[offset];
        offset += 1;

        //Get the width bytes
        widthBytes = Helper.getShort(header, offset);
        offset += 2;
        
        //Get the device data pointer
        device = Helper.getInt(header, offset);
        offset += 4;
        
        //Get the typeface name pointer
        face = Helper.getInt(header, offset);
        offset += 4;

        //Get the bit pointer
        bitsPointer = Helper.getInt(header, offset);
        offset += 4;
        
        //Get the bits offset
        bitsOffset = Helper.getInt(header, offset);
        // The offset is now 117, so the reserved byte is the last of the 118 read.
        offset += 4;

        //Get the reserved verlue
        reserved = header[offset];
    }
}
