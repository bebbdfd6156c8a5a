/*
 * Names each kind of graphics resource, pairing its C flag name with a value in bits 8–10 of the
 * combined resource word; for example FONT contributes 0x0400.
 */
package com.microchip.graphicsresourceconverter.common;

public enum GraphicsResourceType {
	MCHP_BITMAP ("GFX_RESOURCE_TYPE_MCHP_MBITMAP",    0x0000),
	JPEG        ("GFX_RESOURCE_TYPE_JPEG",            0x0100),
	BINARY      ("GFX_RESOURCE_TYPE_BINARY",          0x0200),
	PALETTE	    ("GFX_RESOURCE_TYPE_PALETTE",		  0x0300),
	FONT	    ("GFX_RESOURCE_TYPE_FONT",		 	  0x0400);
	
	private String text;
	private int binaryValue;
	
	GraphicsResourceType( String text, int binary )
	{
		this.text = text;
		this.binaryValue = binary;
	}

	public String getLabel()
	{
		return this.text;
	}	
	
	public int getBinaryValue() {
		return this.binaryValue;
	}
}
