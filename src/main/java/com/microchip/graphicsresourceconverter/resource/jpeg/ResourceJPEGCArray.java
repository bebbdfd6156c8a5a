/*
 * Writes a JPEG resource as assembler source, with `write` fixing the order. First comes the base
 * class's comment block, then a const and image section with global labels for XC16 and XC32. Next
 * are the file's bytes as lines formatted by `ResourceImageBody`, and last a closing
 * `GRC_CONST_SECTION` marker. The labels are written before the data so that they mark where it
 * starts.
 */
package com.microchip.graphicsresourceconverter.resource.jpeg;

import com.microchip.graphicsresourceconverter.resource.ResourceImageBody;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.file.jpeg.JPEG;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceJPEGCArray extends ResourceImageCArray {
    public ResourceJPEGCArray(ResourceIdentifier id) {
        super(id);    	
    }
    
    public void write(FileOutputStream output) throws IOException {
    	String header = getArrayStructureCommentBlock();
    	output.write(header.getBytes());
    	
        writeJPEGArray(output);
    }

    private void writeJPEGArray(FileOutputStream output) throws IOException {
    	writeLabelStructure(output);
    	
    	JPEG jpeg = new JPEG(resourceId.getFile()); 
        writeJPEGBody(jpeg, output);
        
    	writeSwitchToPSV(output);    	
    }
    
    private void writeSwitchToPSV(FileOutputStream output) throws IOException {
    	String labelStructure = "GRC_CONST_SECTION\r\n";
        output.write(labelStructure.getBytes());
    }
       
    private void writeLabelStructure(FileOutputStream output) throws IOException {
        String label = resourceId.getLabel();
    	
    	String labelStructure = "GRC_CONST_SECTION\r\n";
    	labelStructure += "GRC_IMAGE_SECTION\r\n";
        labelStructure += String.format(".global ___%s    // for XC16\r\n", label);
        labelStructure += String.format(".global __%s     // for XC32\r\n", label);
        // The alignment directive is placed before the labels, so the labels and the JPEG bytes
        // after them share one aligned address.
        labelStructure += ".align 2\r\n";
        labelStructure += String.format("___%s:    // for XC16\r\n", label);
        labelStructure += String.format("__%s:     // for XC32\r\n", label);
        output.write(labelStructure.getBytes());
    }
    
    private void writeJPEGBody(JPEG jpeg, FileOutputStream output) throws IOException {
    	// Unlike the binary path, the buffer is sized from the JPEG's own `getResourceSize()`
    	// rather than the identifier's size.
    	byte [] body = new byte[jpeg.getResourceSize()];
    	jpeg.getBody(body);
    	
    	ResourceImageBody resourceJpegBody = new ResourceImageBody(body);

        String header = "/********************************\r\n";
        header += " * JPEG Image\r\n";
        header += " *********************************/\r\n";
        output.write(header.getBytes());
        
    	// `getLine` takes no index, so the loop only controls how many lines are requested from
    	// the body object.
    	for(int line = 0; line < resourceJpegBody.getNumberOfLines(); line++) {
        	output.write(resourceJpegBody.getLine().getBytes());
    	}    	
    }
}
