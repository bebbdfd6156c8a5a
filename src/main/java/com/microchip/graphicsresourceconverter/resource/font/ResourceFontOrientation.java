/*
 * Lists the glyph rotations as values in bits 4 and 5 of the header info byte, with MASK covering
 * both bits. Each value can be looked up by its bit pattern or by its description.
 */
package com.microchip.graphicsresourceconverter.resource.font;

public enum ResourceFontOrientation 
{
	DEGREES_0(   0,      "Characters zero degress rotation" ),
	DEGREES_270( 1 << 4, "Characters 270 degress rotation, clockwise" ),
	DEGRESS_180( 1 << 5, "Characters 180 degress rotation" ),
	DEGRESS_90(  3 << 4, "Characters 90 degress rotation, clockwise" ),
	/**
	 * MASK shares 3 << 4 with DEGRESS_90; lookup returns the first match in declaration order, so
	 * the pattern 0x30 decodes as DEGRESS_90.
	 */
	MASK(        3 << 4, "" );
	
	private int    bitField;
	private String description;
	
	ResourceFontOrientation( int bitfield, String description )
	{
		bitField         = bitfield;
		this.description = description;
	}
	
	public int getBitFieldValue()
	{
		return this.bitField;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * A pattern that matches no value falls back to DEGREES_0.
	 */
	public static ResourceFontOrientation getFontOrentation( int bitfield )
	{
		ResourceFontOrientation fontOrentation = ResourceFontOrientation.DEGREES_0;

		ResourceFontOrientation[] values = ResourceFontOrientation.values();
		
		for( int i = 0; i < values.length; i++ )
		{
			if( values[ i ].getBitFieldValue() == bitfield )
			{
				fontOrentation = values[ i ];
				break;
			}
		}
		return fontOrentation;
	}
	
	/**
	 * Matching is exact and case-sensitive; an empty string matches MASK, and any other unmatched
	 * text gives DEGREES_0.
	 */
	public static ResourceFontOrientation getFontOrentation( String description )
	{
		ResourceFontOrientation fontOrentation = ResourceFontOrientation.DEGREES_0;
		
		ResourceFontOrientation[] values = ResourceFontOrientation.values();
		
		for( int i = 0; i < values.length; i++ )
		{
			if( values[ i ].getDescription().equals( description ) )
			{
				fontOrentation = values[ i ];
				break;
			}
		}
		return fontOrentation;
	}
}
