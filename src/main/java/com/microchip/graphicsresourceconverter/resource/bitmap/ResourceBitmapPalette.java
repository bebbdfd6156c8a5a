/*
 * Formats a palette byte array as text for generated sources, either as comma-terminated C
 * initializer lines or as .byte assembler lines after a comment banner. Each output line holds one
 * palette entry, whose width depends on the controller type.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

public class ResourceBitmapPalette {

    /*************************************************************************
     * PRIVATE MEMBERS
     *************************************************************************/    
    byte[] palette;
    /**
     * Sets both the loop step and how many bytes each output line prints.
     */
    private ProjectGfxControllerType gfxControllerType;
    
    /*************************************************************************
     * PUBLIC MEMBERS
     *************************************************************************/    
    public ResourceBitmapPalette (byte[] data, ProjectGfxControllerType gfxController){
        // The array is kept by reference, so later changes the caller makes to it show up in the
        // output.
        this.palette         = data;
        this.gfxControllerType = gfxController;
    }
    
    public String getStructureHeader(){
        String header = new String();

        header =  "/***********************************\r\n";
        header += " * Color Palette for the image\r\n";
        header += " **********************************/\r\n";
        
        return header;
    }
    
    public String getC32ArrayStructure (){
        String structure = new String();
    
        //Write palette
        for (int i = 0; i < palette.length; i+=gfxControllerType.getPixelSizeBytes()){
            // The loop steps by getPixelSizeBytes, while the branches print two bytes at 16 bpp
            // and four otherwise, so the palette length must allow those indexes or an
            // ArrayIndexOutOfBoundsException is thrown; for example, a two-byte palette ID at 16
            // bpp gives one line.
            if (gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16){
                structure+= String.format( "    0x%02X, 0x%02X,\r\n", 
                                palette[i], palette[i+1]);
            }
            else{
                structure+= String.format( "    0x%02X, 0x%02X, 0x%02X, 0x%02X,\r\n", 
                                palette[i], palette[i+1], palette[i+2], palette[i+3]);
            }
        }
        
        return structure;
    }

    public String getC30ArrayStructure (){
        String structure = new String();
    
        //Write palette
        for (int i = 0; i < palette.length; i+=gfxControllerType.getPixelSizeBytes()){
            // Follows the same stepping rule as the C32 form; only the line syntax differs, using
            // .byte with no trailing comma.
            if (gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16){
                structure+= String.format( ".byte 0x%02X, 0x%02X\r\n", 
                                palette[i], palette[i+1]);
            }
            else{
                structure += String.format( ".byte 0x%02X, 0x%02X, 0x%02X, 0x%02X\r\n", 
                                palette[i], palette[i+1], palette[i+2], palette[i+3]);
            }
        }
        
        return structure;
    }
};
