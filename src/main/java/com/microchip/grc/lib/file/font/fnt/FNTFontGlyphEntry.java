package com.microchip.grc.lib.file.font.fnt;

import com.microchip.grc.lib.common.Helper;

/**
 * One glyph table entry: a 2-byte width followed by a bitmap offset. The entry is 4 bytes in
 * version 2 and 6 bytes in version 3.
 */
public class FNTFontGlyphEntry {

	public static final int VERSION_2_SIZE = 4;		//Version 2 glyph size, in bytes
	public static final int VERSION_3_SIZE = 6;		//Version 3 glyph size, in bytes

	//Glyph entry fields
	public short 	width;
	public int		offset;
	
	public FNTFontGlyphEntry(short version, byte[] entry, int entryOffset){
		
		//Get the width
		width = Helper.getShort(entry, entryOffset);
		
		//Get the offset, version 2 has short offset, version 3 has int offset
		if (version == FNTFontHeader.VERSION_2_ID){
			// Version 2 offsets are unsigned 16-bit; any other version reads a 32-bit offset.
			offset = Helper.getShort(entry, entryOffset + 2) & 0xFFFF;
		}else{
			offset = Helper.getInt(entry, entryOffset + 2);
		}
	}	
}
