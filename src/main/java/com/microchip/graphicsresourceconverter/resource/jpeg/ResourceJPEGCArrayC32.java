/*
 * Writes a JPEG resource as C source for the C32 compiler: an extern declaration, an uncompressed
 * image descriptor and a const char array holding the file's bytes, closed with a brace.
 * writeJPEGArray runs the three steps in order on one stream. The label helper opens the array,
 * which writeEndofStructure closes, and between them the body is written as ResourceJPEG's C32
 * lines.
 */
package com.microchip.graphicsresourceconverter.resource.jpeg;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.jpeg.JPEG;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceJPEGCArrayC32 {
    ResourceIdentifier resourceid;
    
    public ResourceJPEGCArrayC32(ResourceIdentifier id) {
        resourceid = id;
    }
    
    public void writeJPEGArray(FileOutputStream output) throws IOException {
        this.writeLabelStructure(output);
        
        JPEG jpeg = new JPEG(resourceid.getFile());
        this.writeJPEGBody(jpeg, output);
        
        this.writeEndofStructure(output);
    }
    
    /**
     * The array name __label is the same in the extern declaration and the definition, with the
     * descriptor written between them.
     */
    private void writeLabelStructure(FileOutputStream output) throws IOException {
        String labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel());
        output.write(labelStructure.getBytes());
        labelStructure = ResourceImageCArray.getInternalImageStructure(resourceid.getLabel(), 
                                                    ImageType.IMG_JPEG, 
                                                    CompressionType.COMP_NONE);
        output.write(labelStructure.getBytes());
        labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel());
        output.write(labelStructure.getBytes());
    }
    
    /**
     * The buffer is sized by getResourceSize and filled by getBody; getC32ArrayLine is called once
     * per line that getNumberOfLines reports.
     */
    private void writeJPEGBody(JPEG jpeg, FileOutputStream output) throws IOException {
        byte[] body = new byte[jpeg.getResourceSize()];
        jpeg.getBody(body);
        ResourceJPEG rsc_body = new ResourceJPEG(body);
        output.write(rsc_body.getStructureHeader().getBytes());
        for (int l = 0; l < rsc_body.getNumberOfLines(); l++) {
            output.write(rsc_body.getC32ArrayLine().getBytes());
        }
    }
    
    /**
     * Must follow the body, closing the "{" opened by writeLabelStructure.
     */
    private void writeEndofStructure(FileOutputStream output) throws IOException {
        output.write("};\r\n".getBytes());
    }
}
