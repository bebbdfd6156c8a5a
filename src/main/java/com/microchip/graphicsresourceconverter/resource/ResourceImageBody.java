package com.microchip.graphicsresourceconverter.resource;

import com.microchip.graphicsresourceconverter.common.IntelHEX;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class is used to generate the body image pixels.
 */
public class ResourceImageBody 
{
    final int   BODY_HEX_BUFFER_SIZE = 512;
    protected int       bodyIdx = 0;
    protected byte[]    body;
    
    public ResourceImageBody(byte[] data)
    {
        body = data;
    }
    
    /**
     * Gets the number of lines.
     * 
     * @return Number of lines.
     */
    public int getNumberOfLines()
    {
        // One line per 16 bytes, rounded up, so 33 bytes need 3 lines.
        int number = body.length/16;
        
        if((body.length % 16) > 0)
            number++;
        
        return number;
    }
    
    /**
     * Skips index.
     * 
     * @param off The offset used to skip.
     */
    public void skip(int off)
    {
        // Sets an absolute position, not a relative step.
        bodyIdx = off;
    }
    
    /**
     * Generates the C32 array line.
     * 
     * @return A line with C32 array structure.
     */
    public String getC32ArrayLine()
    {
        String line = "    ";
        
        // Each call consumes up to 16 bytes. Once the index reaches the end, the line holds only
        // the indent.
        int size = 16;
        
        if(body.length - bodyIdx < 16)
        {
            size = body.length - bodyIdx;
        }
            
        for(int i = 0; i < size; i++)
        {
            // Every byte is followed by a comma, including the last, which a C initializer list
            // accepts.
            line += String.format("0x%02X, ", body[bodyIdx++]);
        }
        
        line += "\r\n";
        
        return line;
    }
    
    /**
     * Generates the assembler line of the next bytes.
     * 
     * @return A .byte line.
     */
    public String getLine()
    {
        String line = ".byte ";
        
        int size = 16;
        
        if(body.length - bodyIdx < 16)
        {
            size = body.length - bodyIdx;
        }
            
        for(int i = 0; i < size; i++)
        {
            // Unlike the C32 form, the last byte has no trailing comma, so three bytes give ".byte
            // 0x01, 0x02, 0x03".
            if(i < size - 1)
                line += String.format("0x%02X, ", body[bodyIdx++]);
            else
                line += String.format("0x%02X", body[bodyIdx++]);
        }
        
        return line + "\r\n";
    }
    
    /**
     * Writes HEX structure.
     * 
     * @param outputStream The file output stream.
     * @param startAddr The address where to start writing the structure.
     * @throws IOException
     */
    public void writeHEXStructure(FileOutputStream outputStream, int startAddr) throws IOException
    {
    	IntelHEX hexRecord = new IntelHEX(32);
    	// Writes the whole body from offset 0, regardless of bodyIdx.
    	hexRecord.writeRecords(outputStream, startAddr, body, 0, body.length);
    }

}
