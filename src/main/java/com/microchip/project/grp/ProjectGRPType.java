/*
 * Numbers the record types of a project file; the loader compares each record's raw int type with
 * getValue to choose bitmap, JPEG or palette handling.
 */
package com.microchip.project.grp;

/**
 * Enumeration for project group types.
 */
public enum ProjectGRPType 
{
	SET_BMP     (1),
    SET_FNT2    (2),
    SET_FNT3    (3),
    SET_TTF     (4),
    SET_INST_TTF(5),
    SET_PLT     (6),
    SET_JPG     (7);

    private int value;
    
    ProjectGRPType(int val) 
    {
    	value = val;
    }
   
    public int getValue() 
    { 
    	return value;
    }
}
