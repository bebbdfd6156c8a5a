/*
 * Writes a bitmap as a C32 C-source array, choosing the path by the identifier's compression type.
 * Uncompressed output is an extern declaration, the internal image structure and the array
 * opening. The bitmap header, palette and pixel body follow as initialiser lines, then the closing
 * brace. Compressed output calls ConvertBinary.createFile and the IPU or RLE compressor and writes
 * an image structure holding both sizes. It then fills the array with the compressed bytes,
 * preceded by header and palette for RLE only. A BitmapException, and on the compressed path any
 * exception, surfaces as an IOException carrying only the message.
 */
package com.microchip.resource.bitmap;

import com.microchip.bitmap.Bitmap;
import com.microchip.bitmap.BitmapException;
import com.microchip.common.CompilerType;
import com.microchip.common.CompressionType;
import com.microchip.common.GraphicsModelType;
import com.microchip.common.ImageType;
import com.microchip.common.MemoryType;
import com.microchip.convert.ConvertBinary;
import com.microchip.resource.ResourceImageCArray;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.compression.ResourceCompressionIPU;
import com.microchip.resource.compression.ResourceCompressionRLE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceBitmapCArrayC32
{
    private ResourceIdentifier resourceid;
    /**
     * Passed to Bitmap, the palette formatter and both compressors, and selects the 24-bit header
     * padding; unlike the C30 writer it has no default and always takes the constructor argument.
     */
    private GraphicsModelType gfxModel;
    
    ResourceBitmapCArrayC32(ResourceIdentifier resourceId, GraphicsModelType gfxModel)
    {
        this.resourceid = resourceId;
        this.gfxModel = gfxModel;
    }
    
    public void writeBitmapArray(FileOutputStream outputFile) throws Exception
    {
        CompressionType compressionType = resourceid.getCompressionType();

        if(compressionType == CompressionType.COMP_NONE)
        {
            writeUncompressedArray(outputFile);
        }
        else
        {
            writeCompressedArray(outputFile);
        }
    }
    
    /**
     * Generates the uncompressed resource bitmap C-Array structure.
     * @param outputFile The output file stream.
     * @throws Exception Thrown on any error writing to file.
     */
    private void writeUncompressedArray(FileOutputStream outputFile) throws Exception
    {
        try
        {
            writeLabelStructure(outputFile);

            // create bitmap from file for header and image data
            Bitmap bitmap = new Bitmap(resourceid.getFile(), gfxModel);

            // create header
            ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte) 0,
                bitmap.getBitsPerPixel(),
                bitmap.getWidth(),
                bitmap.getHeight());

            writeBitmapHeader(bitmapHdr, outputFile);
            writeBitmapPalette(bitmap, outputFile);
            writeBitmapBody(bitmap, outputFile);
            writeEndofStructure(outputFile);
            
        }
        catch(BitmapException e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Generates a compressed bitmap C-Array structure.
     * @param outputFile The output file stream.
     * @throws IOException Thrown on any error writing to file.
     */
    private void writeCompressedArray(FileOutputStream outputFile) throws IOException
    {
        // This repeats only the extern line of writeLabelStructure; the compressed path uses
        // getImageStructure in place of the internal image structure.
        String labelDefinition = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel());
        outputFile.write(labelDefinition.getBytes());
        
        CompressionType compression = resourceid.getCompressionType();
        // Get an uncompressed binary file from conversion utility
        try
        {
            // The file returned here gives the uncompressed size passed to the image structure,
            // where the C30 writer uses the identifier's size instead.
            File sourceFile = ConvertBinary.createFile(resourceid, gfxModel);
            Bitmap bitmap = new Bitmap(resourceid.getFile(), gfxModel);
            File destFile = null;
            int compressedSize = 0;
            // Any compression other than IPU or RLE leaves destFile null and compressedSize 0.
            if(compression == CompressionType.COMP_IPU)
            {
                 ResourceCompressionIPU ipu_compression = new ResourceCompressionIPU(this.gfxModel);
                 destFile = ipu_compression.compress(resourceid);
                 compressedSize = (int) destFile.length();

            }
            if(compression == CompressionType.COMP_RLE)
            {
                 ResourceCompressionRLE rle_compression = new ResourceCompressionRLE(this.gfxModel);
                 destFile = rle_compression.compress(resourceid);
                compressedSize = (int) destFile.length();
                // For RLE the size adds the 6 header bytes and the palette bytes that precede the
                // compressed stream in the array; 1000 compressed bytes with a 32-byte palette
                // give 1038.
                compressedSize += 6;
                compressedSize += bitmap.getColorPaletteSize();

            }
           
            labelDefinition = ResourceImageCArray.getImageStructure(resourceid.getLabel(), CompilerType.C32, MemoryType.FLASH,
                    ImageType.IMG_BITMAP, compression, (short) 0, String.format("__%s", resourceid.getLabel()),
                    bitmap.getWidth(), bitmap.getHeight(),
                    compressedSize, (int) sourceFile.length(), bitmap.getBitsPerPixel());
            
            outputFile.write(labelDefinition.getBytes());
            // The array opens only after the image structure, so every later write up to
            // writeEndofStructure becomes an initialiser element of __label.
            labelDefinition = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel());
            outputFile.write(labelDefinition.getBytes());
            
            // Header and palette are emitted only for RLE; IPU arrays hold just the compressor's
            // output.
            if(compression == CompressionType.COMP_RLE)
            {
                ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte) 0,
                bitmap.getBitsPerPixel(),
                bitmap.getWidth(),
                bitmap.getHeight());
                writeBitmapHeader(bitmapHdr, outputFile);
                writeBitmapPalette(bitmap, outputFile);
            }
            writeCompressedBody(destFile, outputFile);
            writeEndofStructure(outputFile);
            
        }
        catch(Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Reads the compressed file 16 bytes at a time and writes each chunk as one indented line in
     * which every byte, the last included, is followed by ", ". A 2-byte read of 0x01 and -1 gives
     * "    0x01, 0xFF, ". The trailing comma is valid in a C initialiser, and the closing brace is
     * written later.
     */
    private void writeCompressedBody(File destFile, FileOutputStream output) throws IOException
    {
        String formattedBody;
        try (FileInputStream readDataFile = new FileInputStream(destFile))
        {
            int numBytesRead = 0;
            byte[] buffer = new byte[16];
            
            while( (numBytesRead = readDataFile.read(buffer)) > 0)
            {
                formattedBody = "    ";
                for(int i=0; i < numBytesRead; i++)
                {
                    formattedBody += String.format("0x%02X, ", buffer[i]);
                }
                formattedBody += "\r\n";
                output.write(formattedBody.getBytes());
            }
        }
    }

    /**
     * Writes the structure's label.
     * @param outputFile
     * @throws IOException
     */
    private void writeLabelStructure(FileOutputStream outputFile) throws IOException
    {
        // For label "logo" this writes "extern const char __logo[];", the internal image structure
        // for an uncompressed bitmap, then "const char __logo[] =" and "{".
        String labelDefinition = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel());
        outputFile.write(labelDefinition.getBytes());

        labelDefinition = ResourceImageCArray.getInternalImageStructure(resourceid.getLabel(), ImageType.IMG_BITMAP, CompressionType.COMP_NONE);
        outputFile.write(labelDefinition.getBytes());

        labelDefinition = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel());
        outputFile.write(labelDefinition.getBytes());
    }

    /**
     * Write the bitmap header to the file.
     * @param bitmapHdr
     * @param outputFile
     * @throws IOException
     */
    private void writeBitmapHeader(ResourceBitmapHeader bitmapHdr, FileOutputStream outputFile) throws IOException
    {
        outputFile.write(bitmapHdr.getStructureHeader().getBytes()); // comment header
        outputFile.write(bitmapHdr.getC32ArrayStructure().getBytes());
        // At 24 bits per pixel two zero bytes follow the 6-byte header; the line's own comment
        // gives 32-bit alignment as the reason.
        if(gfxModel == GraphicsModelType.BitsPerPixel_24)
        {
            String padding = "    0x00, 0x00,      // pad bytes for 32-bit alignment\r\n";
            outputFile.write(padding.getBytes());
        }
    }

    /**
     * Writes the bitmap palette to the file.
     * @param bitmap
     * @param outputFile
     * @throws Exception
     */
    private void writeBitmapPalette(Bitmap bitmap, FileOutputStream outputFile) throws Exception
    {
        // A BitmapException here is swallowed, so the array continues straight to the body without
        // a palette block.
        try
        {
            byte[] bitmapPalette = new byte[bitmap.getColorPaletteSize()];
            bitmap.getColorPalette(bitmapPalette);
            ResourceBitmapPalette rsc_palette = new ResourceBitmapPalette(bitmapPalette, gfxModel);

            outputFile.write(rsc_palette.getStructureHeader().getBytes()); // palette comment
            outputFile.write(rsc_palette.getC32ArrayStructure().getBytes());
        }
        catch(BitmapException e) {
        }
    }

    /**
     * Write the bitmap body to the file.
     * @param bitmap
     * @param outputFile
     * @throws IOException
     * @throws BitmapException
     */
    private void writeBitmapBody(Bitmap bitmap, FileOutputStream outputFile) throws IOException, BitmapException
    {
        // The buffer is sized by getBodySize, and getNumberOfLines sets how many getC32ArrayLine
        // strings are written after the Bitmap Image Body comment.
        byte[] bitmapBody = new byte[bitmap.getBodySize()];
        bitmap.getBody(bitmapBody);
        ResourceBitmapBody rsc_body = new ResourceBitmapBody(bitmapBody);
        outputFile.write(rsc_body.getStructureHeader().getBytes());
        for(int i = 0; i < rsc_body.getNumberOfLines(); i++)
        {
            String imageLine = rsc_body.getC32ArrayLine();
            outputFile.write(imageLine.getBytes());
        }
    }

    /**
     * Writes the bitmap end structure to the file.
     * @param outputFile
     * @throws IOException
     */
    private void writeEndofStructure(FileOutputStream outputFile) throws IOException
    {
        // Closes the brace opened by writeLabelStructure or by the compressed path, so it must be
        // written last for the array to be valid C.
        String closingBrace = "};\r\n";
        outputFile.write(closingBrace.getBytes());
    }


}
// end class ResourceBitmapCArrayC32


// end file ResourceBitmapCArrayC32.java
