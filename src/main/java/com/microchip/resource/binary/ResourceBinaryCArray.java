package com.microchip.resource.binary;

import com.microchip.resource.ResourceImageCArray;
import com.microchip.resource.common.ResourceIdentifier;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an array of bytes containing a raw binary file prepended with a constant label
 * and terminated by setting the program memory page to PSV.
 */
public class ResourceBinaryCArray extends ResourceImageCArray
{
    public ResourceBinaryCArray(ResourceIdentifier resourceId)
    {
        super(resourceId);
    }
    
    /**
     * Writes the structure-identifying header comment, then the array body to the specified FileOutputStream.
     */
    public void writeC30(FileOutputStream outputFile) throws IOException
    {
        ResourceBinaryCArrayC30 c30RawBinary;
        
        // The comment block must be written before the label and array from the C30 writer,
        // because both go to the same stream.
        c30RawBinary = new ResourceBinaryCArrayC30(resourceid);
        String arrayHeader = this.getArrayStructureCommentBlock();
        outputFile.write(arrayHeader.getBytes());
        c30RawBinary.writeBinaryArray(outputFile);
        
    }
    
    /**
     * Writes the structure-identifying header comment, then the array body to the specified FileOutputStream.
     */
    public void writeC32(FileOutputStream outputFile) throws IOException
    {
        ResourceBinaryCArrayC32 c32RawBinary;

        // This follows the same order as writeC30. Here the body ends with a closing brace instead
        // of an assembler section switch.
        c32RawBinary = new ResourceBinaryCArrayC32(resourceid);
        String arrayHeader = this.getArrayStructureCommentBlock();
        outputFile.write(arrayHeader.getBytes());
        c32RawBinary.writeBinaryArray(outputFile);
    }

}
// end class ResourceBinaryCArray


// end file ResourceBinaryCArray.java
