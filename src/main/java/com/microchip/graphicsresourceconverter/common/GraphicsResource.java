/*
 * Combines memory, resource type and compression into one descriptor, either as a C flag
 * expression or as an OR-ed integer.
 */
package com.microchip.graphicsresourceconverter.common;

public class GraphicsResource {
	
	public static String getSourceValue(GraphicsResourceMemoryType memory, GraphicsResourceType image,
			GraphicsCompressionType compression) {
		
		return String.format("(%s | %s | %s)", memory.getLabel(), image.getLabel(), compression.getFirmwareHeaderFlag());
	}

	public static int getBinaryValue(GraphicsResourceMemoryType memory, GraphicsResourceType image,
			GraphicsCompressionType compression) {
		
		int value = 0x0000;
		
		// The three values use separate bits, e.g. EXTERNAL 0x0001 | FONT 0x0400 | RLE 0x2000 =
		// 0x2401.
		value |= memory.getBinaryValue();
		value |= image.getBinaryValue();		
		value |= compression.getBinaryValue();
		
		return value;
	}

}
