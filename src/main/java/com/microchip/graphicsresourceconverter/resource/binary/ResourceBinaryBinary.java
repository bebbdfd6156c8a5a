/*
 * Copies a resource's raw file into a new byte array sized by id.getSize() and returns it, with no
 * header or palette added.
 */
package com.microchip.graphicsresourceconverter.resource.binary;

import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;

import java.io.File;
import java.io.FileInputStream;

public class ResourceBinaryBinary {
    /*************************************************************************
     * PUBLIC MEMBERS
     *************************************************************************/    
    public byte[] getStructure(ResourceIdentifier id) throws Exception {
        byte[] structure = new byte[id.getSize()];
        File   rawFile = id.getFile ();
        try (FileInputStream inputStream = new FileInputStream(rawFile)) {
            // One read call copies bytes from the start of the file into the array; any bytes the
            // read does not supply stay zero.
            inputStream.read(structure);
        }
        
        return structure;
    }  
};
