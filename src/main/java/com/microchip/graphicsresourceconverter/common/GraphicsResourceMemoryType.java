/*
 * Names each memory where a resource can live, pairing the flag written into generated C source
 * with its value in the low bits of the combined resource word built by GraphicsResource.
 */
package com.microchip.graphicsresourceconverter.common;

public enum GraphicsResourceMemoryType {
	FLASH        ("GFX_RESOURCE_MEMORY_FLASH",    0x0000),
	EXTERNAL     ("GFX_RESOURCE_MEMORY_EXTERNAL", 0x0001),
	RAM          ("GFX_RESOURCE_MEMORY_RAM",      0x0004),
	EDS_PMP	     ("GFX_RESOURCE_MEMORY_EDS_EPMP", 0x0005);
	
	private String label;
	private int binaryValue;
	
	GraphicsResourceMemoryType( String type, int binary )
	{
		this.label = type;
		this.binaryValue = binary;
	}

	public String getLabel()
	{
		return this.label;
	}
	
	public int getBinaryValue() {
		return this.binaryValue;
	}
}
