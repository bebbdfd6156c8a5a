/*
 * Reads a JPEG file's body into a byte array that is sized by the identifier's `getSize()`, and
 * returns those raw bytes for binary output.
 */
package com.microchip.graphicsresourceconverter.resource.jpeg;

import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.file.jpeg.JPEG;

public class ResourceJPEGBinary {
    public byte[] getStructure(ResourceIdentifier id) throws Exception {
    	byte[] structure = new byte[id.getSize()]; 

    	JPEG jpeg = new JPEG(id.getFile());
    	jpeg.getBody(structure);
    	
    	return structure;
    }
    
}
