/*
 * Writes a JPEG resource as C source for the C30 compiler, using the label and assembler
 * formatting helpers inherited from ResourceCArrayC30. writeJPEGArray emits the label structure,
 * then the JPEG bytes as a header and array lines, then section directives selecting .const with
 * psv. Unlike the C32 writer, no closing brace is written here.
 */
package com.microchip.graphicsresourceconverter.resource.jpeg;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.jpeg.JPEG;
import com.microchip.graphicsresourceconverter.resource.ResourceCArrayC30;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceJPEGCArrayC30 extends ResourceCArrayC30 {
    private ResourceIdentifier resourceid;
    
    ResourceJPEGCArrayC30(ResourceIdentifier id) {
        this.resourceid = id;
    }
    
    public void writeJPEGArray(FileOutputStream output) throws IOException {
        writeLabelStructure(output);
        
        JPEG jpeg = new JPEG(resourceid.getFile());
        writeJPEGBody(jpeg, output);
        
        writeSwitchToPSV(output);
    }
    
    /**
     * The preprocessor picks the form when the generated C is compiled: the page option is added
     * only when __C30_VERSION__ exceeds 325.
     */
    private void writeSwitchToPSV(FileOutputStream output) throws IOException {
        String labelStructure = "#if(__C30_VERSION__ > 325)\r\n";
        labelStructure += formatASM(".section .const, psv, page");
        labelStructure += "#else\r\n";
        labelStructure += formatASM(".section .const, psv");
        labelStructure += "#endif\r\n\r\n";
        output.write(labelStructure.getBytes());
    }
    
    /**
     * The label comes from the inherited getLabelStructure, always marked as an uncompressed JPEG.
     */
    private void writeLabelStructure(FileOutputStream output) throws IOException {
        String labelStructure = getLabelStructure(resourceid.getLabel(), 
                                                    ImageType.IMG_JPEG, 
                                                    CompressionType.COMP_NONE);
        output.write(labelStructure.getBytes());
    }
    
    /**
     * The buffer is sized by getResourceSize and filled by getBody; getC30ArrayLine is called once
     * per line that getNumberOfLines reports.
     */
    private void writeJPEGBody(JPEG jpeg, FileOutputStream output) throws IOException {
        byte[] body = new byte[jpeg.getResourceSize()];
        jpeg.getBody(body);
        ResourceJPEG rsc_body = new ResourceJPEG(body);
        output.write(rsc_body.getStructureHeader().getBytes());
        for (int l = 0; l < rsc_body.getNumberOfLines(); l++) {
            output.write(rsc_body.getC30ArrayLine().getBytes());
        }
    }
}
