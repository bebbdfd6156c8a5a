/*
 * Names how generated code addresses a resource in each memory kind, pairing an address field name
 * with the C cast applied to it. It also maps a MemoryType and compiler to one of these kinds.
 */
package com.microchip.common;

import com.microchip.grc.lib.project.config.ProjectCompilerType;

public enum MemoryLocationType {
    EXTERNAL("extAddress", "(DWORD)"),
    PROGRAM_BYTE("progByteAddress", "(FLASH_BYTE *)"),
    PROGRAM_WORD("progWordAddress", "(FLASH_WORD *)"),
    FLASH("constAddress", "(const char *)"),
    RAM("ramAddress", "(char *)"),
    EDS("edsAddress", "(__eds__ char *)");

    // private constructor
    private MemoryLocationType(String s, String t)
    {
    	location = s;
    	typeCast = t;
    }
    
    public String getLocationType()
    {
    	return location;
    }
    
    public String getTypeCast()
    {
    	return typeCast;
    }
    
    /* Convert MemoryType and ProjectCompilerType to MemoryLocationType.
     */
    static public MemoryLocationType getMemoryLocationType(MemoryType memoryType, ProjectCompilerType compilerType)
    {
        MemoryLocationType locationType = MemoryLocationType.FLASH; //default address method

        // Flash and flash JPEG resources use byte-wise program addressing only with the C30
        // compiler; other compilers keep the FLASH default. No branch yields PROGRAM_WORD, and a
        // null memory type also yields FLASH.
        if((memoryType == MemoryType.FLASH) || (memoryType == MemoryType.FLASH_JPEG ))
        {
            if(compilerType == ProjectCompilerType.C30)
            locationType = MemoryLocationType.PROGRAM_BYTE;
        }
        // Both external kinds, plain and JPEG, share one address method.
        if((memoryType == MemoryType.EXTERNAL)|| (memoryType == MemoryType.EXTERNAL_JPEG))
        {
            locationType = MemoryLocationType.EXTERNAL;
        }
        if(memoryType == MemoryType.RAM)
        {
            locationType = MemoryLocationType.RAM;
        }
        if(memoryType == MemoryType.EDS_PMP)
        {
            locationType = MemoryLocationType.EDS;
        }
        return locationType;
    }
    
    
    private String location;
    private String typeCast;
}
