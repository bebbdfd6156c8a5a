/*
 * Lists the compression schemes a resource may use, each with the flag name written into generated
 * C source, its display text, and a bit value for bits 12–13 of the combined resource word. It
 * also resolves a scheme from its text and lists the schemes offered for a target.
 */
package com.microchip.graphicsresourceconverter.common;

import com.microchip.grc.lib.project.config.ProjectCompilerType;

// ********************************************************
// TYPE: GraphicsCompressionType
//
// DESCRIPTION: 
//		This type defines the compression type.
public enum GraphicsCompressionType {
	NONE("GFX_RESOURCE_COMP_NONE", "None", 0x0000 ),
	IPU("GFX_RESOURCE_COMP_IPU", "IPU",  0x1000),
	RLE("GFX_RESOURCE_COMP_RLE", "RLE",  0x2000);
	
	private String headerFlag;
	private String text;
	private int binaryValue;
	
	GraphicsCompressionType( String headerFlag, String text, int binary )
	{
		this.text = text;
		this.headerFlag = headerFlag;
		this.binaryValue = binary;
	}

	public String getText()
	{
		return this.text;
	}
	
	public String getFirmwareHeaderFlag() {
		return headerFlag;
	}

	public int getBinaryValue() {
		return this.binaryValue;
	}

	/**
	 * Matches exactly and case-sensitively against "None", "IPU" and "RLE"; anything else,
	 * including null or "rle", falls back to NONE.
	 */
	public static GraphicsCompressionType getTypeFromText(String compressionText) {

		GraphicsCompressionType type = NONE;
		
		GraphicsCompressionType[] values = GraphicsCompressionType.values();
		
		for (int i = 0; i < values.length; i++) {
			if (values[i].getText().equals(compressionText)) {
				type = values[i];
				break;
			}				
		}
		
		return type;
	}
	
	public static GraphicsCompressionType[] getTypesFromDeviceType( ProjectCompilerType compilerType, boolean gfxModule ) {

		GraphicsCompressionType[] types = null;
		
		// Without gfxModule IPU is left out, giving {NONE, RLE}; with it the order is NONE, RLE,
		// IPU.
		if( !gfxModule ) {
			types = new GraphicsCompressionType[2];
						
			types[0] = NONE;	
			types[1] = RLE;
			
		} else {
			types = new GraphicsCompressionType[3];
			types[0] = NONE;
			types[1] = RLE;
			types[2] = IPU;
		}
		
		return types;
	}		
}
