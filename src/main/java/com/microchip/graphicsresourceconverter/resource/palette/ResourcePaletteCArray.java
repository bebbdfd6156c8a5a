/*
 * Writes a palette resource as assembler source, with `writePaletteArray` fixing the order. It
 * writes the base class's comment block, then a const-section label pair named after the resource
 * label plus `Data`, then the palette bytes as `.byte` pairs. The `Palette` is built from the file
 * and the controller type stored at construction, which sets its data layout. A
 * `GraphicsResourceException` while reading the palette data is rethrown as an `IOException`
 * carrying the same message.
 */
package com.microchip.graphicsresourceconverter.resource.palette;

import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourcePaletteCArray extends ResourceImageCArray {
    private ProjectGfxControllerType gfxControllerType;

    public ResourcePaletteCArray(ResourceIdentifier id, ProjectGfxControllerType gfxController) {
    	super(id);	
        gfxControllerType = gfxController;
    }

    public void writePaletteArray(FileOutputStream output) throws IOException {
    	Palette palette = new Palette(resourceId.getFile(), gfxControllerType);
    	
    	String header = getArrayStructureCommentBlock();
    	output.write(header.getBytes());
    	
    	writePalleteASMStructure(output);
    	writePalette(palette, output);
    }
    
    /**
     * ASM Structure for palette.
     * 
     * @param output stream the label structure is written to
     * @throws IOException
     */
    private void writePalleteASMStructure(FileOutputStream output) throws IOException {
    	String labelStructure = "GRC_CONST_SECTION\r\n";
        // Both labels mark the same address; the XC16 name starts with three underscores and the
        // XC32 name with two.
        labelStructure += String.format(".global ___%sData    // for XC16\r\n", resourceId.getLabel());
        labelStructure += String.format(".global __%sData    // for XC32\r\n", resourceId.getLabel());      
        labelStructure += ".align 2\r\n";
        labelStructure += String.format("___%sData:    // for XC16\r\n", resourceId.getLabel());
        labelStructure += String.format("__%sData:    // for XC32\r\n", resourceId.getLabel());        
        output.write(labelStructure.getBytes());
    }

    private void writePalette(Palette palette, FileOutputStream output) throws IOException {
        try {
        	byte[] paletteData = new byte[palette.getResourceSize()];
        	palette.getData(paletteData);

        	String paletteSource = "/***********************************\r\n";
        	paletteSource += " * Color Palette Entries\r\n";
            paletteSource += " **********************************/\r\n";
            // Bytes go out two per line, so the data length must be even. With 4 bytes, two lines
            // are written.
            for (int i = 0; i < paletteData.length; i = i+2) {
            	// `Formatter` prints a negative byte as unsigned, so -1 becomes FF and each value
            	// stays two hex digits.
            	paletteSource += String.format(".byte 0x%02X, 0x%02X\r\n", paletteData[i], paletteData[i+1]);
            }

            // Lines are collected and written at once; if reading the data throws
            // GraphicsResourceException, nothing here is written, though the header and labels
            // already are, and the error reaches the caller.
            output.write(paletteSource.getBytes());
        } catch (GraphicsResourceException e) {
            // Bad Palette
            throw new IOException(e.getMessage());
        }
    }    
}
