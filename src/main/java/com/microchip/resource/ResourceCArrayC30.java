package com.microchip.resource;

import com.microchip.common.CompressionType;
import com.microchip.common.ImageType;

/**
 * This class is used to generate a C Array file type for C30 compiler.
 */
public class ResourceCArrayC30 
{
    /**
     * Formats the ASM string.
     * 
     * @param data The data input.
     * @return ASM formatted string.
     */
    static public String formatASM(String data)
    {
        String asm = new String();
        
        // The data goes inside a C string literal without escaping, so it must not contain double
        // quotes or backslashes.
        asm = String.format("asm(\"%s\");\r\n",data);
        
        return asm;
    }
    
    /**
     * Formats the ASM string.
     * 
     * @param data The data input.
     * @param comment The associated comment.
     * @return ASM formatted string.
     */
    static public String formatASM(String data, String comment)
    {
        String asm = new String();
        
        // The comment follows the closing semicolon on the same line, before the line break.
        asm = String.format("asm(\"%s\");",data);
        
        asm += comment;
        
        asm += "\r\n";
        
        return asm;
    }
    
    /**
     * Gets the label structure.
     * 
     * @param label The label name.
     * @param image The image type.
     * @param compression The compression type.
     * @return The label structure.
     */
    static public String getLabelStructure(String label, ImageType image, CompressionType compression)
    {
        String labelStructure = formatASM(".section .const, psv");
        labelStructure += String.format("\r\nextern const char __%s[] __attribute__((space(prog), aligned(2)));\r\n\r\n" , label);
        labelStructure += ResourceImageCArray.getInternalImageStructure(label, image, compression);
        labelStructure += formatASM(".section *, code");
        // The assembler label has one more leading underscore than the C array __label declared
        // above. The .align 2 matches that array's aligned(2) attribute.
        labelStructure += formatASM(String.format(".global ___%s", label));
        labelStructure += formatASM(".align 2");
        labelStructure += formatASM(String.format("___%s:", label));
        return labelStructure;      
    }
}
