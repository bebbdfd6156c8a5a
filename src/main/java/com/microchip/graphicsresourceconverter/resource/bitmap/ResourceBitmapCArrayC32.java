/*
 * Writes one bitmap resource to an open stream as C source for the C32 compiler: an extern
 * declaration, an image descriptor, then a const char array holding the image bytes.
 * writeBitmapArray chooses the path from the resource's compression type. The uncompressed path
 * writes header, palette and pixel body as array lines. The compressed path writes IPU or RLE
 * output as hex, and for RLE puts the header and palette before it. Every helper shares the
 * identifier and graphics model fields and writes straight to the stream, so the order of calls is
 * the order of the generated C.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.CompilerType;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.GraphicsModelType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.common.MemoryType;
import com.microchip.graphicsresourceconverter.convert.ConvertBinary;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceBitmapCArrayC32 {
    private ResourceIdentifier resourceid;
    private GraphicsModelType gfxModel;
    
    /**
     * The identifier supplies the source file, label and compression type; the graphics model is
     * passed to Bitmap and the compressors and decides whether pad bytes follow the header.
     */
    ResourceBitmapCArrayC32(ResourceIdentifier id, GraphicsModelType gfxModel) {
        this.resourceid = id;
        this.gfxModel = gfxModel;
    }
    
    /**
     * Any type other than COMP_NONE goes to the compressed writer.
     */
    public void writeBitmapArray(FileOutputStream output) throws Exception {
        CompressionType compressionType = resourceid.getCompressionType();
        if (compressionType == CompressionType.COMP_NONE) {
            writeUncompressedArray(output);
        }
        else {
            writeCompressedArray(output);
        }
    }
    
    /**
     * The opening text is written before the Bitmap is loaded, so on a load failure the stream
     * already holds it; BitmapException is rethrown as IOException keeping only its message.
     */
    private void writeUncompressedArray(FileOutputStream output) throws Exception {
        try {
            writeLabelStructure(output);
            Bitmap bitmap = new Bitmap(resourceid.getFile(), gfxModel);
            ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte) 0, 
                    bitmap.getBitsPerPixel(), 
                    bitmap.getWidth(), 
                    bitmap.getHeight());
            // Header, palette, body, then the closing brace: the same layout the RLE path writes
            // before its compressed bytes.
            writeBitmapHeader(bitmapHdr, output);
            writeBitmapPalette(bitmap, output);
            writeBitmapBody(bitmap, output);
            writeEndofStructure(output);
        } 
        catch (BitmapException e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Unlike the uncompressed path, the descriptor here gets full image parameters, including the
     * compressed data size and the length of the file made by ConvertBinary.
     */
    private void writeCompressedArray(FileOutputStream output) throws IOException {
        String labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel());
        output.write(labelStructure.getBytes());
        CompressionType compression = resourceid.getCompressionType();
        try {
            // The binary file is used below only for its length in the descriptor.
            File binaryFile = ConvertBinary.createFile(resourceid, gfxModel);
            Bitmap bitmap = new Bitmap(resourceid.getFile(), gfxModel);
            // If the type is neither IPU nor RLE, body stays empty and size stays zero, so only
            // the braces are written around it.
            byte body[] = new byte[0];
            int size = 0;
            if (compression == CompressionType.COMP_IPU) {
                body = ResourceCompressionIPU.compressBuffer(resourceid, gfxModel);
                size = body.length;
            }
            if (compression == CompressionType.COMP_RLE) {
                body = ResourceCompressionRLE.compressBuffer(resourceid, gfxModel);
                size = body.length;
                // RLE data is preceded by the bitmap header, with its two pad bytes in the 24-bit
                // model, and palette
                size += (gfxModel == GraphicsModelType.BitsPerPixel_24) ? 8 : 6;
                // Example: 100 compressed bytes in the 24-bit model with a 32-byte palette give
                // 100 + 8 + 32 = 140.
                size += bitmap.getColorPaletteSize();
            }
            labelStructure = ResourceImageCArray.getImageStructure(resourceid.getLabel(), 
                    CompilerType.C32, 
                    MemoryType.FLASH, 
                    ImageType.IMG_BITMAP, 
                    compression, 
                    (short)0, 
                    String.format("__%s", resourceid.getLabel()), 
                    bitmap.getWidth(), 
                    bitmap.getHeight(), 
                    size, 
                    (int)binaryFile.length(), 
                    bitmap.getBitsPerPixel());
            output.write(labelStructure.getBytes());
            
            labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel());
            output.write(labelStructure.getBytes());
            // These writes must match the 6 or 8 header bytes and the palette size added to size
            // above.
            if (compression == CompressionType.COMP_RLE) {
                ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte) 0, 
                        bitmap.getBitsPerPixel(), 
                        bitmap.getWidth(), 
                        bitmap.getHeight());
                writeBitmapHeader(bitmapHdr, output);
                writeBitmapPalette(bitmap, output);
            }
            writeCompressedBody(body, output);
            writeEndofStructure(output);
        }
        catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Writes 16 bytes per line, indented four spaces, each as 0xNN followed by a comma and space;
     * for example 40 bytes give lines of 16, 16 and 8, and an empty body writes nothing.
     */
    private void writeCompressedBody(byte body[], FileOutputStream output) throws IOException {
        for (int l = 0; l < body.length; ) {
            String bodyLine = "    ";
            int bodyLineLength = 16;
            if (l + bodyLineLength > body.length)
                bodyLineLength = body.length - l;
            
            for (int i = 0; i < bodyLineLength; i++) {
                // The formatter adds 256 to a negative byte, so -1 prints as 0xFF and every value
                // gets exactly two digits.
                bodyLine += String.format("0x%02X, ", body[l + i]);
            }
            bodyLine += "\r\n";
            output.write(bodyLine.getBytes());
            l += bodyLineLength;
        }
    }
    
    /**
     * Emits the extern declaration, an uncompressed internal descriptor and the opening of the
     * array; the caller must later close it with writeEndofStructure.
     */
    private void writeLabelStructure(FileOutputStream output) throws IOException {
        String labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel());
        output.write(labelStructure.getBytes());
        labelStructure = ResourceImageCArray.getInternalImageStructure(resourceid.getLabel(), ImageType.IMG_BITMAP, CompressionType.COMP_NONE);
        output.write(labelStructure.getBytes());
        labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel());
        output.write(labelStructure.getBytes());
    }
    
    private void writeBitmapHeader(ResourceBitmapHeader bitmapHdr, FileOutputStream output) 
    throws IOException {
        output.write(bitmapHdr.getStructureHeader().getBytes());
        output.write(bitmapHdr.getC32ArrayStructure().getBytes());
        // Only the 24-bit model adds the two zero bytes after the header, matching the 8 rather
        // than 6 bytes counted in the compressed size.
        if (gfxModel == GraphicsModelType.BitsPerPixel_24) {
            String align32bits = "    0x00, 0x00,      // pad bytes for 32-bit alignment\r\n";
            output.write(align32bits.getBytes());
        }
    }
    
    /**
     * A BitmapException here is ignored and the method returns, so the caller goes on to write the
     * body.
     */
    private void writeBitmapPalette(Bitmap bitmap, FileOutputStream output) 
    throws Exception {
        try {
            byte[] colorPalette = new byte[bitmap.getColorPaletteSize()];
            bitmap.getColorPalette(colorPalette);
            ResourceBitmapPalette rsc_palette = new ResourceBitmapPalette(colorPalette, gfxModel);
            output.write(rsc_palette.getStructureHeader().getBytes());
            output.write(rsc_palette.getC32ArrayStructure().getBytes());
        } 
        catch (BitmapException e) { }
    }
    
    /**
     * The buffer is sized by getBodySize and filled by getBody; getC32ArrayLine is called once per
     * line that getNumberOfLines reports.
     */
    private void writeBitmapBody(Bitmap bitmap, FileOutputStream output) 
    throws IOException, BitmapException {
        byte[] body = new byte[bitmap.getBodySize()];
        bitmap.getBody(body);
        ResourceBitmapBody rsc_body = new ResourceBitmapBody(body);
        output.write(rsc_body.getStructureHeader().getBytes());
        for (int l = 0; l < rsc_body.getNumberOfLines(); l++) {
            output.write(rsc_body.getC32ArrayLine().getBytes());
        }
    }
    
    /**
     * Closes the array that each path opened with "{".
     */
    private void writeEndofStructure(FileOutputStream output) throws IOException {
        output.write("};\r\n".getBytes());
    }
}
