package com.microchip.grc.lib.file.font.fnt;

import java.io.File;

/**
 * Images for a contiguous character range; index 0 is firstChar.
 */
public class FNTFontCharTable {

	private FNTFontChar[] charImage; 			//Character array of images
	
	public FNTFontCharTable(	File 	fntFile, 
								char 	firstChar,
								char 	lastChar) throws FNTFontException{
		
	
		// The range is inclusive, e.g. 'A'..'Z' gives 26 entries. If lastChar precedes firstChar,
		// the size is zero or negative.
		int tableSize = (lastChar - firstChar) + 1; //Determine the size of the table
		
		charImage = new FNTFontChar[tableSize]; //create the table of character images
		
		//Create an image for each character in the range
		for (int i = 0; i<tableSize; i++){
			// Each character reloads the header and glyph table from the file.
			charImage[i] = new FNTFontChar(fntFile, firstChar); //create an entry for each character image needed
			firstChar++;
		}
	}
	
	public byte[] getCharImage(int idx){
		return charImage[idx].getImage(); //Return the bytes for the index specified
	}
	
	public int getSize(){
		
		int size = 0;
		for (int i = 0; i < charImage.length; i++){
			size += charImage[i].getSize();
		}
		return size;
	}
	
	public int getNumberOfCharacters(){
		return charImage.length;
	}
}
