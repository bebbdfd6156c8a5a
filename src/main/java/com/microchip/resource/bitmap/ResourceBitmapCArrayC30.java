/*
 * Writes a bitmap as C30 assembler output, choosing the path by the identifier's compression type.
 * Uncompressed output is a label structure, the 6-byte bitmap header, the palette, the pixel body
 * and a switch back to the .const psv section. Compressed output calls ConvertBinary.createFile
 * and then the IPU or RLE compressor, and writes an image structure carrying both sizes. It then
 * emits the compressed bytes under a global code-section label, preceded by header and palette for
 * RLE only. A BitmapException, and on the compressed path any exception, surfaces as an
 * IOException carrying only the message.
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
import com.microchip.palette.Palette;
import com.microchip.resource.ResourceCArrayC30;
import com.microchip.resource.ResourceImageCArray;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.compression.ResourceCompressionIPU;
import com.microchip.resource.compression.ResourceCompressionRLE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides the structure wrapping a bitmap image, giving access to the label
 * and image, and returning a PSV page setting.
 */
public class ResourceBitmapCArrayC30 extends ResourceCArrayC30
{

    private ResourceIdentifier resourceid;
    /**
     * Null unless the three-argument constructor supplies one; it is handed to Bitmap only on the
     * uncompressed path.
     */
    private Palette palette = null;
    /**
     * Drives the 24-bit header padding and is passed to Bitmap, the palette formatter and both
     * compressors; it stays at 16 bits per pixel when the one-argument constructor is used.
     */
    private GraphicsModelType gfxModel = GraphicsModelType.BitsPerPixel_16;

    ResourceBitmapCArrayC30(ResourceIdentifier resourceId)
    {
        this.resourceid = resourceId;
    }

    ResourceBitmapCArrayC30(ResourceIdentifier resourceId, Palette palette, GraphicsModelType gfxModel)
    {
        this(resourceId);
        this.palette = palette;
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
     * Generates the uncompressed bitmap C-Array structure.
     */
    private void writeUncompressedArray(FileOutputStream outputFile) throws Exception
    {
        try
        {
            writeLabelStructure(outputFile);
            // Only this path builds the Bitmap with the palette; the compressed path builds it
            // from the file and graphics model alone.
            Bitmap bitmap = new Bitmap(resourceid.getFile(), gfxModel, palette);
            ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte) 0,
                bitmap.getBitsPerPixel(),
                bitmap.getWidth(),
                bitmap.getHeight());
            writeBitmapHeader(bitmapHdr, outputFile);
            writeBitmapPalette(bitmap, outputFile);
            writeBitmapBody(bitmap, outputFile);
            writeSwitchToPSV(outputFile);
        }
        catch(BitmapException e)
        {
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
        // Compressed output opens in the .const psv section and declares __label as a
        // program-space array aligned to 2, ahead of the image structure that is given the name
        // __label.
        String labelDefinition = this.formatASM(".section .const, psv");
        labelDefinition += String.format("\r\n"+
                "extern const char __%s[] __attribute__((space(prog), aligned(2)));\r\n"+
                "\r\n", resourceid.getLabel());
        outputFile.write(labelDefinition.getBytes());
        
        CompressionType compression = resourceid.getCompressionType();
        // Get an uncompressed binary file from conversion utility
        try
        {
            ConvertBinary.createFile(resourceid, gfxModel);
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
                // The RLE size also counts the 6 header bytes and the palette bytes written ahead
                // of the compressed stream; a 1000-byte RLE file with a 32-byte palette gives
                // 1038.
                compressedSize += 6;
                compressedSize += bitmap.getColorPaletteSize();

            }
           
            // The uncompressed size passed here comes from the identifier for this graphics model,
            // alongside the compressed size and the dimensions and bits per pixel read from the
            // bitmap.
            labelDefinition = ResourceImageCArray.getImageStructure(resourceid.getLabel(), CompilerType.C30, MemoryType.FLASH,
                    ImageType.IMG_BITMAP, compression, (short) 0, String.format("__%s", resourceid.getLabel()),
                    bitmap.getWidth(), bitmap.getHeight(),
                    compressedSize, resourceid.getSize(gfxModel), bitmap.getBitsPerPixel());
            
            outputFile.write(labelDefinition.getBytes());

            // The data goes into a code section under an aligned global assembler label that has
            // one more leading underscore than the C name, for example ___logo for label logo.
            labelDefinition = this.formatASM(".section *, code");
            labelDefinition +=  this.formatASM(String.format(".global ___%s", resourceid.getLabel()));
            labelDefinition +=  this.formatASM(".align 2");
            labelDefinition +=  this.formatASM(String.format("___%s:", resourceid.getLabel()));
            outputFile.write(labelDefinition.getBytes());

            // Only RLE output carries the header and palette before the compressed bytes; IPU
            // output is the compressor's file alone.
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
            writeSwitchToPSV(outputFile);
        }
        catch(Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Reads the compressed file in 16-byte chunks and turns each chunk into one .byte directive; a
     * 3-byte read of 0x01, 0x80, 0xFF gives ".byte 0x01, 0x80, 0xFF" with no trailing comma.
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
                formattedBody = ".byte ";
                for(int i=0; i < (numBytesRead-1); i++)
                {
                    // A Byte formats under %02X as its unsigned value, so -1 prints as FF rather
                    // than a sign-extended form.
                    formattedBody += String.format("0x%02X, ", buffer[i]);
                }
                formattedBody += String.format("0x%02X", buffer[numBytesRead-1]);
                
                formattedBody = this.formatASM(formattedBody);
                output.write(formattedBody.getBytes());
            }
        }
    }
    
    private void writeSwitchToPSV(FileOutputStream outputFile) throws IOException
    {
        String psv = this.formatASM(".section .const, psv");
        outputFile.write(psv.getBytes());
        outputFile.write("\r\n".getBytes());
    }

    private void writeLabelStructure(FileOutputStream outputFile) throws IOException
    {
        String label = getLabelStructure(resourceid.getLabel(), ImageType.IMG_BITMAP, CompressionType.COMP_NONE);
        outputFile.write(label.getBytes());
    }

    private void writeBitmapHeader(ResourceBitmapHeader bitmapHdr, FileOutputStream outputFile) throws IOException
    {
        outputFile.write(bitmapHdr.getStructureHeader().getBytes());    // comment header
        outputFile.write(bitmapHdr.getC30ArrayStructure().getBytes());
        // At 24 bits per pixel two zero bytes follow the header, making it 8 bytes instead of 6.
        if(gfxModel == GraphicsModelType.BitsPerPixel_24)
        {
            String padding = ".byte 0x00, 0x00";
            padding = this.formatASM(padding);
            outputFile.write(padding.getBytes());
        }
    }

    private void writeBitmapPalette(Bitmap bitmap, FileOutputStream outputFile) throws Exception
    {
        String paletteBuffer;

        // A BitmapException from the palette calls is swallowed, so such a bitmap is written with
        // no palette block and output carries on with the body.
        try
        {
            byte[] bitmapPalette = new byte[bitmap.getColorPaletteSize()];
            bitmap.getColorPalette(bitmapPalette);
            ResourceBitmapPalette rsc_palette = new ResourceBitmapPalette(bitmapPalette, gfxModel);
            
            outputFile.write(rsc_palette.getStructureHeader().getBytes());  // palette comment
            paletteBuffer = rsc_palette.getC30ArrayStructure();
            outputFile.write(paletteBuffer.getBytes());
        }
        catch(BitmapException e) {
        }
    }

    private void writeBitmapBody(Bitmap bitmap, FileOutputStream outputFile) throws IOException, BitmapException
    {
        String imageBuffer;

        // The body buffer matches getBodySize, and getNumberOfLines sets how many getC30ArrayLine
        // strings are written after the Bitmap Image Body comment.
        byte[] bitmapBody = new byte[bitmap.getBodySize()];
        bitmap.getBody(bitmapBody);
        ResourceBitmapBody rsc_body = new ResourceBitmapBody(bitmapBody);
        outputFile.write(rsc_body.getStructureHeader().getBytes());
        for(int i = 0; i < rsc_body.getNumberOfLines(); i++)
        {
            imageBuffer = rsc_body.getC30ArrayLine();
            outputFile.write(imageBuffer.getBytes());
        }
    }

}
// end class ResourceBitmapCArrayC30


// end file ResourceBitmapCArrayC30.java
