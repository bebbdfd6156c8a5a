/*
 * Lists the memory kinds a resource can live in; getType gives its descriptor text, which for
 * EDS_PMP is EDS_EPMP.
 */
package com.microchip.common;

public enum MemoryType
{
	FLASH("FLASH"),
	EXTERNAL("EXTERNAL"),
	FLASH_JPEG("FLASH_JPEG"),
	EXTERNAL_JPEG("EXTERNAL_JPEG"),
	RAM("RAM"),
	EDS_PMP("EDS_EPMP");


	private MemoryType(String type)
	{
		memoryType = type;
	}

	public String getType()
	{
		return( memoryType );
	}
        
        public String getUnionName()
        {
            return( unionName);
        }

	private String memoryType;
        private String unionName;
};
