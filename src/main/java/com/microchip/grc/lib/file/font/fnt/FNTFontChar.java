package com.microchip.grc.lib.file.font.fnt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Holds the bitmap of one character read from an FNT file, stored row by row with the bit order of
 * each byte reversed.
 */
public class FNTFontChar {

	private byte[] image; //A byte image of a character

	/**
	 * Throws if the character lies outside the header's firstChar..lastChar range. Each instance
	 * reopens the file for the header, the glyph entry and the bitmap.
	 */
	public FNTFontChar(File fntFile, char character) throws FNTFontException{
		
		//First import the header 
		FNTFontHeader header = new FNTFontHeader (fntFile);
		
		//Check to see if the character is in the range supported
		if (character < header.firstChar){
			throw new FNTFontException("Character is not support by this font file.");
		}
		
		//Check to see if the character is in the range supported
		if (character > header.lastChar){
			throw new FNTFontException("Character is not support by this font file.");
		}
		
		//Create the glyph table for the specified character
		FNTFontGlyphTable table = new FNTFontGlyphTable (fntFile, character, character);
		
		//Create the glyph entry for this character
 		FNTFontGlyphEntry entry = table.getEntry(character);
 		
		//Determine how many bytes wide the image is
		int imageWidth = entry.width/8;
		// Rows are padded up to whole bytes, e.g. width 10 needs 2 bytes per row. With a height of
		// 16 the image is 32 bytes.
		if (entry.width % 8 > 0)
			imageWidth += 1;

		//Create the image data based on the height and width of the image
		image = new byte[imageWidth * header.pixHeight];
		
		//Open up the font file for reading the data
		try (FileInputStream reader = new FileInputStream(fntFile)){
			
			//Skip to the correct offset where the character data is located
			reader.skip(entry.offset);
			
			//Read in the bytes required to create the image
			for (int x = 0; x < imageWidth; x++){
				// The file stores bytes column by column: all rows of the first byte column, then
				// the next. They are placed row by row at index y * imageWidth + x.
				for (int y=0; y < header.pixHeight; y++){
					int data = reader.read();
					if (data < 0)
						throw new FNTFontException("Invalid FNT character data");
					image[(y * imageWidth) + x] = (byte)data;
				}
			}
			
			//Reverse the bit order of each image byte
			for (int i=0; i<(image.length); i++){
				// The bit order is mirrored, so the leftmost pixel ends up in bit 0, e.g. 0x80
				// becomes 0x01 and 0xC0 becomes 0x03. Only the low 8 bits of the sign-extended
				// copy are tested.
				int reverse = 0x01; //Start by reversing the last bit in a byte
				int temp = image[i]; //Get a copy of the data to modify and replace entry
				image[i]=0x00;
				
				for (int shift = 0x80; shift > 0; shift = shift >> 1){
					if ((shift & temp) == shift)
					   image[i] = (byte) (image[i] | reverse);
					reverse = reverse << 1;
				}
			}
			
		}catch (FileNotFoundException ex){
			throw new FNTFontException (ex.getMessage());
		}catch (IOException ex){
			throw new FNTFontException (ex.getMessage());
		}
		
	}
	
	public byte[] getImage(){
		return image;
	}
	
	public int getSize(){
		return image.length;
	}
}
