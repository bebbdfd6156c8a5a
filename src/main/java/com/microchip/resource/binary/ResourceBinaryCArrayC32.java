/*
 * Writes a raw file as a C32 C-source array: an extern declaration, the internal image structure
 * from ResourceImageCArray, the opening of the array initialiser, a Raw Binary comment with the
 * formatted byte lines, then the closing brace. writeBinaryArray fixes that order, since the body
 * lines must land inside the brace opened by writeLabelStructure and closed by
 * writeEndofStructure.
 */
package com.microchip.resource.binary;

import com.microchip.common.CompressionType;
import com.microchip.common.ImageType;
import com.microchip.resource.ResourceImageCArray;
import com.microchip.resource.common.ResourceIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceBinaryCArrayC32
{
    ResourceIdentifier resourceid;

    /**
     * Creates the C32 resource definition for a label, and raw binary file
     */
    public ResourceBinaryCArrayC32(ResourceIdentifier resourceId)
    {
        this.resourceid = resourceId;
    }
    
    public void writeBinaryArray(FileOutputStream outputFile) throws IOException
    {
        writeLabelStructure(outputFile);
        File file = resourceid.getFile();
        writeRawFileBody(file, outputFile);
        writeEndofStructure(outputFile);
    }

    private void writeLabelStructure(FileOutputStream outputFile) throws IOException
    {
        // For label "logo" the three writes give "extern const char __logo[];", then the image
        // structure text, then "const char __logo[] =" and a line holding "{".
        String label = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel());
        outputFile.write(label.getBytes());
        label = ResourceImageCArray.getInternalImageStructure(resourceid.getLabel(), ImageType.IMG_JPEG, CompressionType.COMP_NONE);
        outputFile.write(label.getBytes());
        label = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel());
        outputFile.write(label.getBytes());
    }

    private void writeRawFileBody(File file, FileOutputStream outputFile) throws IOException
    {
        byte[] rawBinary = new byte[(int) file.length()];

        // print raw binary data
        String binaryData;
        try (FileInputStream readDataFile = new FileInputStream(file))
        {
            readDataFile.read(rawBinary);
        }

        ResourceBinary rsc_body = new ResourceBinary(rawBinary);
        outputFile.write(rsc_body.getStructureHeader().getBytes());

        // One getC32ArrayLine string is written for each line that getNumberOfLines reports, each
        // going out as is.
        for(int i = 0; i < rsc_body.getNumberOfLines(); i++)
        {
            binaryData = rsc_body.getC32ArrayLine();
            outputFile.write(binaryData.getBytes());
        }
    }

    private void writeEndofStructure(FileOutputStream outputFile) throws IOException
    {
        String closingBrace = "};\r\n";
        outputFile.write(closingBrace.getBytes());
    }

}
// end class ResourceBinaryCArrayC32


// end file ResourceBinaryCArrayC32.java
