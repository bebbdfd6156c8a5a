package com.microchip.grc.lib.file.font.fnt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Glyph entries for an inclusive character range, read directly from the table that follows the
 * FNT header.
 */
public class FNTFontGlyphTable {
	
	private FNTFontGlyphEntry[] entry; 	//Table entries
	private char firstChar;				//First character in the range
	
	public FNTFontGlyphTable(	File 	fntFile, 
								char 	firstChar,
								char 	lastChar) throws FNTFontException{

		//Create the FNT header
		FNTFontHeader header = new FNTFontHeader (fntFile);
		
		this.firstChar = firstChar;
		
		//Check range values
		//Are the first character(s) within the font header
		if (firstChar < header.firstChar){
			throw new FNTFontException("First character is not support by this font file.");
		}
		
		//Are the last character(s) within the font header
		if (lastChar > header.lastChar){
			throw new FNTFontException("Last character is not support by this font file.");
		}
		
		//Determine how many bytes are required for this table
		//Assume version two for now
		int tableSize = FNTFontGlyphEntry.VERSION_2_SIZE * (lastChar - firstChar + 1);
		
		//Find the nearest offset based on first character
		int tableLocation = FNTFontHeader.VERSION_2_SIZE_BYTES + 
							 (FNTFontGlyphEntry.VERSION_2_SIZE * (firstChar - header.firstChar));
		
		//Version three requires more bytes
		if (header.version == FNTFontHeader.VERSION_3_ID){
			// The table starts after the header and skips the entries before firstChar. For
			// example, with font firstChar 32 and requested 65: version 2 gives 118 + 4*33 = 250,
			// and version 3 gives 148 + 6*33 = 346.
			tableSize = FNTFontGlyphEntry.VERSION_3_SIZE * (lastChar - firstChar + 1);
			tableLocation = FNTFontHeader.VERSION_3_SIZE_BYTES + 
		 					(FNTFontGlyphEntry.VERSION_3_SIZE * (firstChar - header.firstChar));
		}
		
		byte[] table = new byte[tableSize];

		//Open up the font file for reading the data
		try (FileInputStream reader = new FileInputStream(fntFile)){
			
			//Skip to the glyph table location
			reader.skip(tableLocation);

			//Read the table data
			if (reader.read(table) != tableSize)
				throw new FNTFontException ("Invalid FNT glyph table");
		}catch (FileNotFoundException ex){
			throw new FNTFontException (ex.getMessage());
		}catch (IOException ex){
			throw new FNTFontException (ex.getMessage());
		}
		
		//Create the table
		entry = new FNTFontGlyphEntry[lastChar - firstChar + 1];

		//Parse the local table and create the table
		int tableOffset = 0;
		
		// The step between entries must match the entry size used to compute tableSize, or the
		// fields are read misaligned.
		for (int i = 0; i < entry.length; i++){
			
			entry[i] = new FNTFontGlyphEntry(header.version, table, tableOffset);
			
			if (header.version == FNTFontHeader.VERSION_2_ID){
				tableOffset += FNTFontGlyphEntry.VERSION_2_SIZE;
			}else{
				tableOffset += FNTFontGlyphEntry.VERSION_3_SIZE;
			}
		}
	}
	
	public int getSize(){
		return entry.length;
	}
	
	/**
	 * The index is relative to this table's first character, not the font's.
	 */
	public FNTFontGlyphEntry getEntry(int idx){
		return entry[idx];
	}
	
	/**
	 * A character outside the range given to the constructor throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FNTFontGlyphEntry getEntry(char character){
		return entry[character - this.firstChar];
	}
}
