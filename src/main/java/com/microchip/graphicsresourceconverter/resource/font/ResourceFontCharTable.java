/*
 * Holds one packed character for each position of a FontFilter range and joins them into one
 * table. Each constructor fills the table in filter order, either drawing with an AWT font at a
 * given depth or loading from an FNT file. The per-character getters forward to the entry at
 * charIdx, and getTableStructure lays the entries end to end in a buffer sized by getTableSize.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;

public class ResourceFontCharTable 
{
	private ResourceFontChar[] table;
	
	final int HEX_BUFFER_SIZE = 512;
	
	public ResourceFontCharTable( Font font, 
			                      FontMetrics metrics, 
			                      FontFilter filter, 
			                      ResourceFontBPP fontBPP,
			                      boolean extended )
	{
		createTable( font, metrics, filter, fontBPP, extended );
	}
	
	public ResourceFontCharTable( File fntFile, FontFilter filter ) throws FNTFontException
	{
		createTable( fntFile, filter );
	}
	
	private void createTable( Font font, FontMetrics metrics, FontFilter filter, ResourceFontBPP fontBPP, boolean extended )
	{
		// Size and order follow the filter, so table index i is the filter's i-th character, not
		// its code point.
		table = new ResourceFontChar[ filter.getFontRangeSize() ];
		
		for( int i = 0; i < filter.getFontRangeSize(); i++ )
		{
			table[ i ] = new ResourceFontChar( fontBPP );
			table[ i ].createImage( font, metrics, filter.getCharacter( i ), extended );
		}
	}
	
	private void createTable( File fntFile, FontFilter filter ) throws FNTFontException
	{
		table = new ResourceFontChar[ filter.getFontRangeSize() ];
		
		for( int i = 0; i < filter.getFontRangeSize(); i++ )
		{
			// FNT characters keep the default 1-bit depth, which decides the text picture
			// getCArray draws for their bytes.
			table[ i ] = new ResourceFontChar( );
			table[ i ].createImage( fntFile, filter.getCharacter( i ) );
		}		
	}

	
	public String getCArrayCommentBlock()
	{
		String header = new String();

		header  = "/***********************************\r\n";;
		header += " * Font Characters\r\n";
		header += " ***********************************/\r\n";;

		return header;
	}
	
	public int getCharSize( int charIdx )
	{
		return table[ charIdx ].getStructureSize();
	}
	
	public byte[] getCharBuffer( int charIdx )
	{
		return table[ charIdx ].getStructure();
	}
	
	public void  getCharBuffer( byte[] buffer, int charIdx )
	{
		table[ charIdx ].getStructure( buffer );
	}
	
	public String getCharCArray( int charIdx )
	{
		return table[ charIdx ].getCArray();
	}
	
	/**
	 * Offsets accumulate so each character starts where the previous one ended; sizes 3, 0 and 5
	 * give offsets 0, 3 and 3.
	 */
	public byte[] getTableStructure()
	{
		byte[] buffer = new byte[ getTableSize() ];
		
		int offset = 0;
		
		for( int i = 0; i < table.length; i++ )
		{
			table[ i ].getStructure( buffer, offset );
			offset += table[ i ].getStructureSize();
		}
		
		return buffer;
	}
	
	public int getTableSize()
	{
		int tableSize = 0;
		
		for( int i = 0; i < table.length; i++ )
		{
			tableSize += table[ i ].getStructureSize();
		}
		
		return tableSize;
	}
	
	public String getTableCArray()
	{
		String tableArray = new String();
		
		for( int i = 0; i < table.length; i++ )
		{
			tableArray += table[ i ].getCArray();
			tableArray += "\r\n";
		}
		
		return tableArray;
	}
}
