/*
 * Turns a raw binary file into assembler text. write prints the inherited comment block, then
 * writeBinaryArray writes the section and global labels, the file's bytes formatted by
 * ResourceImageBody, and a closing section line. The labels must come before the data they name,
 * so these steps have to run in this order.
 */
package com.microchip.graphicsresourceconverter.resource.binary;

import com.microchip.graphicsresourceconverter.resource.ResourceImageBody;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Output writer for raw binary resources; resourceId is the identifier inherited from the
 * superclass.
 */
public class ResourceBinaryCArray extends ResourceImageCArray {

    public ResourceBinaryCArray(ResourceIdentifier id) {
        super (id);
    }

    @Override
    public void write(FileOutputStream output) throws IOException {
        String header = getArrayStructureCommentBlock();

        output.write(header.getBytes());
        writeBinaryArray(output);
    }
    
    /**
     * The section and labels go first, then the body, then a repeat of the GRC_CONST_SECTION line
     * that opened the labels.
     */
    private void writeBinaryArray (FileOutputStream output) throws IOException{
       
        //GRC_CONST_SECTION and labels
        writeLabelStructure (output);
        
        //Body
        File   rawFile = resourceId.getFile();
        writeRawFileBody (rawFile, output);
        
        writeSwitchToPSV (output);
    }
    
    private void writeSwitchToPSV (FileOutputStream output) throws IOException {
        String labelStructure = "GRC_CONST_SECTION\r\n";
        
        output.write(labelStructure.getBytes());        
    }
    
    /**
     * Writes two label spellings per resource, three underscores and two, one per toolchain as the
     * emitted comments say. Both are declared .global and aligned to 2 before the data; for
     * example, label img gives ___img: and __img:.
     */
    private void writeLabelStructure (FileOutputStream output) throws IOException {
        String label = resourceId.getLabel();
        String labelStructure = "GRC_CONST_SECTION\r\n";
    
        labelStructure += "GRC_IMAGE_SECTION\r\n";
        labelStructure += String.format(".global ___%s    // for XC16\r\n", label);            
        labelStructure += String.format(".global __%s     // for XC32\r\n", label);            
        labelStructure += ".align 2\r\n";
        labelStructure += String.format("___%s:    // for XC16\r\n", label);    
        labelStructure += String.format("__%s:     // for XC32\r\n", label);    

        output.write (labelStructure.getBytes());
    }
    
    private void writeRawFileBody (File rawFile, FileOutputStream output) throws IOException{
        
        // The buffer size is the file length cast to int, so the whole file is read here, unlike
        // the binary output, which uses id.getSize().
        byte[] body = new byte[(int) rawFile.length()];
        try (FileInputStream inputStream = new FileInputStream(rawFile)) {
            inputStream.read(body);
        }
                
        ResourceImageBody resourceBinaryBody = new ResourceImageBody (body);
        String header = "/********************************\r\n";
               header+= " * Raw Binary\r\n";
               header+= " *********************************/\r\n";
        
        output.write(header.getBytes());
        // getLine takes no index; the loop relies on it returning the next line on each of the
        // getNumberOfLines calls.
        for (int line = 0; line < resourceBinaryBody.getNumberOfLines(); line ++){
            output.write (resourceBinaryBody.getLine().getBytes());
        }
    }
}
