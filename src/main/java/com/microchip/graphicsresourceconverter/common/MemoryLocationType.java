/*
 * Maps where a resource is stored to the field name and C pointer cast used when the resource's
 * address is written into generated source.
 */
package com.microchip.graphicsresourceconverter.common;

import com.microchip.grc.lib.project.config.ProjectCompilerType;

public enum MemoryLocationType
{
	EXTERNAL     ("extAddress", "(uint32_t)" ),
	PROGRAM_BYTE ("progByteAddress", "(uint8_gfx_image_prog *)"),
	PROGRAM_WORD ("progWordAddress", "(uint16_gfx_image_prog *)"),
	FLASH        ("constAddress", "(const char *)" ),
	RAM          ("ramAddress",   "(char *)" ),
	EDS          ("edsAddress",   "(__eds__ char *)" );
	
	private String location;
	private String typeCast;
	
	MemoryLocationType( String text, String type )
	{
		this.location = text;
		this.typeCast = type;
	}
	
	public String getLocationType()
	{
		return this.location;
	}
	
	public String getTypeCast() {
		return this.typeCast;
	}
	
	/**
	 * GraphicsResourceMemoryType.FLASH yields PROGRAM_BYTE, not FLASH. EXTERNAL, RAM and EDS_PMP
	 * map to their namesakes. Only a value matching none of them, such as null, keeps the FLASH
	 * default.
	 */
	public static MemoryLocationType getMemoryLocationType( GraphicsResourceMemoryType memoryType, ProjectCompilerType compilerType ) {
		MemoryLocationType locationType = FLASH;
		
		if( memoryType == GraphicsResourceMemoryType.FLASH ) {
			locationType = PROGRAM_BYTE;
		}
					
		if( memoryType == GraphicsResourceMemoryType.EXTERNAL ) {				
			locationType = EXTERNAL;
		}
		
		if( memoryType == GraphicsResourceMemoryType.RAM ) {
			locationType = RAM;
		}
		
		if( memoryType == GraphicsResourceMemoryType.EDS_PMP ) {
			locationType = EDS;
		}
		
		return locationType;		
	}
}
