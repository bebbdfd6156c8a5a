/*
 * Writes a raw file as C30 assembler output in a fixed order. First comes the base-class label
 * structure for the identifier's label. Then a Raw Binary comment header and the formatted lines
 * that ResourceBinary builds over the file's bytes. Last is a directive switching back to the
 * .const psv section. Every helper reads only the resourceid set at construction.
 */
package com.microchip.resource.binary;

import com.microchip.common.CompressionType;
import com.microchip.common.ImageType;
import com.microchip.resource.ResourceCArrayC30;
import com.microchip.resource.common.ResourceIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides the structure wrapping a binary file image, giving access to the label
 * and image, and returning a PSV page setting.
 */
public class ResourceBinaryCArrayC30 extends ResourceCArrayC30
{
    private ResourceIdentifier resourceid;

    ResourceBinaryCArrayC30(ResourceIdentifier resourceId)
    {
        this.resourceid = resourceId;
    }
    
    public void writeBinaryArray(FileOutputStream outputFile) throws IOException
    {
        writeLabelStructure(outputFile);
        File file = resourceid.getFile();
        writeRawFileBody(file, outputFile);
        writeSwitchToPSV(outputFile);
    }

    private void writeSwitchToPSV(FileOutputStream outputFile) throws IOException
    {
        // The section directive goes through formatASM like the other assembler lines, and the
        // extra CRLF leaves a blank line before whatever is written next.
        String psv = this.formatASM(".section .const, psv");
        outputFile.write(psv.getBytes());
        outputFile.write("\r\n".getBytes());
    }

    private void writeLabelStructure(FileOutputStream outputFile) throws IOException
    {
        String label = getLabelStructure(resourceid.getLabel(), ImageType.IMG_JPEG, CompressionType.COMP_NONE);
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

        // getNumberOfLines sets how many times getC30ArrayLine is called, and each returned string
        // is written straight to the output with no separator added here.
        for(int i = 0; i < rsc_body.getNumberOfLines(); i++)
        {
            binaryData = rsc_body.getC30ArrayLine();
            outputFile.write(binaryData.getBytes());
        }
    }

}
// end class ResourceBinaryCArrayC30


// end file ResourceBinaryCArrayC30.java
