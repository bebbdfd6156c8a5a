/*
 * Writes a font resource as assembler-style source text. It emits a global comment block, then a
 * section directive and exported labels, then the font's header, glyph and character arrays, and
 * finally a directive returning to the constant section. writeArray fixes this order, and the
 * private writers only append to the given stream.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceFontCArray extends ResourceImageCArray {
    
    public ResourceFontCArray(ResourceFontIdentifier id) {
        super(id);
    }
    
    public void writeArray(FileOutputStream fileWriter) throws IOException, FNTFontException {
        // write global header comment
        String header = super.getArrayStructureCommentBlock();
        fileWriter.write(header.getBytes());
        
        // write label structure
        writeLabelStructure( fileWriter );
        
        // write the font structure
        writeFont( fileWriter );
        
        writeEndofStructure( fileWriter );
    }
    
    private void writeLabelStructure( FileOutputStream fileWriter ) throws IOException {
        // Each label is exported under two spellings, with three and with two leading underscores,
        // which the emitted comments tie to XC16 and XC32; .align 2 comes first so both labels
        // mark the aligned start.
        String labelStructure = "GRC_FONT_SECTION\r\n";
        labelStructure += String.format(".global ___%s    // for XC16\r\n", resourceId.getLabel());
        labelStructure += String.format(".global __%s     // for XC32\r\n", resourceId.getLabel());
        labelStructure += ".align 2\r\n";
        labelStructure += String.format("___%s:    // for XC16\r\n", resourceId.getLabel());
        labelStructure += String.format("__%s:     // for XC32\r\n", resourceId.getLabel());
        fileWriter.write(labelStructure.getBytes());
    }


    private void writeFont( FileOutputStream fileWriter ) throws IOException, FNTFontException {
        // A new ResourceFont is built on every call from the inherited identifier, which must be a
        // font identifier for the cast to succeed; an FNT read failure propagates as
        // FNTFontException.
        ResourceFont font = new ResourceFont( (ResourceFontIdentifier) resourceId );        
        String data = font.getHeaderArray();
        fileWriter.write(data.getBytes());

        data = font.getGlyphArray();
        fileWriter.write(data.getBytes());
        
        data = font.getFontCharacters();
        fileWriter.write(data.getBytes());
    }
    
    private void writeEndofStructure( FileOutputStream fileWriter ) throws IOException {
        // write tail declaration
       String labelStructure = "GRC_CONST_SECTION\r\n";
       fileWriter.write(labelStructure.getBytes());
    }

}
