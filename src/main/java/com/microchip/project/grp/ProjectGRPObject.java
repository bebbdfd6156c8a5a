package com.microchip.project.grp;

/**
 * This class defines one record of a TGE project file.
 */
public class ProjectGRPObject 
{
    String  fileName;
    String  filterName;
    int     type;
    short   size;
    char    firstChar;
    char 	lastChar;

    LogFont logFont;
    
    /**
     * Checks if the resource is a font type.
     * 
     * @return true, if the resource is not a bitmap, JPEG or palette type.
     */
    public boolean isTypeFont()
    {
        // Any type other than bitmap, JPEG or palette counts as a font, including codes not listed
        // in ProjectGRPType.
        if(type == ProjectGRPType.SET_BMP.getValue())
            return false;
        
        if(type == ProjectGRPType.SET_JPG.getValue())
            return false;
        
        if(type == ProjectGRPType.SET_PLT.getValue())
            return false;
        
        return true;
    }
}
