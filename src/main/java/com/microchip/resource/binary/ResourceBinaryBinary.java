/*
 * Reads a resource's file into a new byte array whose length comes from the identifier's getSize,
 * using one read call on a stream closed by try-with-resources, and returns that array.
 */
package com.microchip.resource.binary;

import com.microchip.resource.common.ResourceIdentifier;

import java.io.File;
import java.io.FileInputStream;

public class ResourceBinaryBinary
{
    public byte[] getStructure(ResourceIdentifier resourceId) throws Exception
    {
        byte[] binary = new byte[resourceId.getSize()];
        File file = resourceId.getFile();
        try (FileInputStream inputFile = new FileInputStream(file))
        {
            inputFile.read(binary);
        }

        return binary;
    }
}
// end class ResourceBinaryBinary


// end file ResourceBinaryBinary.java
