/*
 * Converts a bitmap resource into assembler data lines. write prints the inherited comment block,
 * then branches on the identifier's compression type. NONE goes through writeUncompressedArray,
 * which writes the labels, the palette and the raw pixel body taken from a Bitmap. Every other
 * type goes through writeCompressedArray, which gets a buffer from the IPU or RLE compressor and
 * prints it up to sixteen bytes per line. Both paths share the label and closing-section writers
 * and the same palette rule: a linked palette resource replaces the bitmap's own colors with a
 * two-byte ID.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.ResourceImageBody;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as assembler text: comment block, section and labels, an optional header (RLE)
 * and palette block, the plain or compressed body, then a closing GRC_CONST_SECTION line.
 */
public class ResourceBitmapCArray extends ResourceImageCArray {

    /*************************************************************************
     * PRIVATE MEMBERS
     *************************************************************************/
    private Palette palette = null;
    /**
     * Default used with the one-argument constructor; the five-argument constructor replaces it,
     * along with the padding mode, palette and list.
     */
    private ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;
    private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;
    /**
     * Read only by the IPU compressor call; it stays null when the one-argument constructor is
     * used.
     */
    private ResourceList list = null;
    /*************************************************************************
     * PUBLIC MEMBERS
     *************************************************************************/

    public ResourceBitmapCArray(ResourceIdentifier id) {
        super(id);
    }
    
    /**
     * Chains to the one-argument constructor, so resourceId is set in the superclass before the
     * conversion settings are stored.
     */
    public ResourceBitmapCArray(ResourceIdentifier id, ResourceList list, Palette palette, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType) {
        this (id);
        this.palette                = palette;
        this.gfxControllerType      = gfxController;
        this.bitmapPaddingType      = paddingType;
        this.list                   = list;
    }

    @Override
    public void write(FileOutputStream output) throws Exception {
        String header = getArrayStructureCommentBlock ();

        output.write(header.getBytes());
        writeBitmapArray (output);

    }

    private void writeBitmapArray (FileOutputStream output) throws Exception {
        GraphicsCompressionType compressionType = resourceId.getCompressionType();

        // Only NONE takes the uncompressed path; IPU, RLE and any other value go to
        // writeCompressedArray.
        if (compressionType == GraphicsCompressionType.NONE)
             writeUncompressedArray(output);
        else writeCompressedArray  (output);
    }

    private void writeUncompressedArray (FileOutputStream output)throws Exception {
        try {
            //GRC_CONST_SECTION and labels
            writeLabelStructure (output, GraphicsCompressionType.NONE);

            //Bitmap
            Bitmap bitmap = new Bitmap(resourceId.getFile(), gfxControllerType, bitmapPaddingType, palette);

            //Palette
            int paletteID = -1;
            // The cast sits outside the BitmapException handler, so if resourceId is not a
            // ResourceBitmapIdentifier, a ClassCastException leaves this method unchanged.
            ResourcePaletteIdentifier paletteIdentifier = ((ResourceBitmapIdentifier)resourceId).getPaletteResource();

            // Masking to 16 bits keeps the ID in 0..65535, so it can never equal the -1 sentinel
            // that means use the bitmap's own colors.
            if (paletteIdentifier != null)  paletteID = paletteIdentifier.getPaletteID() & 0xFFFF;

            writeBitmapPalette(bitmap, paletteID, output);

            //Body
            writeBitmapBody(bitmap, output);

            // Ends with the same GRC_CONST_SECTION line that opened the labels.
            writeSwitchToPSV (output);
        }catch (BitmapException e){
            // BitmapException is rethrown as an IOException that carries only the message, so
            // callers see one exception type for bitmap and write failures.
            throw new IOException(e.getMessage());
        }
    }

    private void writeCompressedArray (FileOutputStream output) throws IOException {
        GraphicsCompressionType compression = resourceId.getCompressionType();

        try {
            //GRC_CONST_SECTION and labels
            writeLabelStructure (output, compression);

            Bitmap bitmap = new Bitmap(resourceId.getFile(), gfxControllerType, bitmapPaddingType, palette);
            // Starts empty, so a compression type other than IPU or RLE writes only the body
            // heading and no data lines.
            byte[] compressedBuffer = new byte [0];

            //Palette
            int paletteID = -1;
            ResourcePaletteIdentifier paletteIdentifier = ((ResourceBitmapIdentifier)resourceId).getPaletteResource();

            if (paletteIdentifier != null)  paletteID = paletteIdentifier.getPaletteID() & 0xFFFF;

            // IPU compresses from the identifier with the resource list, controller type and
            // padding mode; the RLE call below gets only the identifier and controller type.
            if (compression == GraphicsCompressionType.IPU)
                compressedBuffer =  ResourceCompressionIPU.compressBuffer(
                        resourceId,
                        list,
                        gfxControllerType,
                        bitmapPaddingType);

            if (compression == GraphicsCompressionType.RLE)
                compressedBuffer =  ResourceCompressionRLE.compressBuffer(
                        resourceId,
                        gfxControllerType);

            // Only RLE output gets a bitmap header and a palette block, as the binary and HEX output
            // do; IPU output is written without them.
            if (compression == GraphicsCompressionType.RLE) {
                // The header's compression byte is the literal 0, followed by the bitmap's bits
                // per pixel, width and height.
                writeBitmapHeader(new ResourceBitmapHeader((byte)0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight()), output);
                writeBitmapPalette(bitmap, paletteID, output);
            }
            
            // The compressed bytes follow the header and palette for RLE, or directly follow the
            // labels for IPU.
            writeCompressedBody (compressedBuffer, output);

            writeSwitchToPSV (output);

        } catch(Exception e){
            // Any exception, including those from the compressors and Bitmap, is turned into an
            // IOException with only its message.
            throw new IOException (e.getMessage());
        }
    }

    private void writeCompressedBody(byte[] compressedBuffer, FileOutputStream output) throws IOException{


        String header = "/***********************************\r\n";
               header+= " * Compressed Image\r\n";
               header+= " **********************************/\r\n";

        output.write (header.getBytes());

        // Walks the buffer in steps of up to 16 bytes; for example, 20 bytes give a 16-byte line
        // and then a 4-byte line, and an empty buffer gives only the heading.
        for (int bytesRead = 0; bytesRead < compressedBuffer.length;){
            String buffer = ".byte ";
            int lineSize  = 16;

            // final line may be less than 16.
            if (lineSize+bytesRead > compressedBuffer.length) lineSize = compressedBuffer.length - bytesRead;

            // appending bytes
            for (int i = 0; i < (lineSize-1); i++)
                buffer += String.format("0x%02X, ", compressedBuffer[i + bytesRead]);

            // The last byte of each line has no trailing comma, which is why the inner loop stops
            // at lineSize-1.
            buffer += String.format("0x%02X", compressedBuffer[(lineSize-1) + bytesRead]);
            buffer += "\r\n";
            bytesRead += lineSize;
            output.write(buffer.getBytes());
        }
    }

    private void writeSwitchToPSV (FileOutputStream output) throws IOException {
        String labelStructure = "GRC_CONST_SECTION\r\n";

        output.write(labelStructure.getBytes());
    }

    /**
     * Uses the same two label spellings as the raw binary writer, ___label and __label, both
     * global and aligned to 2.
     */
    private void writeLabelStructure (FileOutputStream output, GraphicsCompressionType compressionType) throws IOException {

        String labelStructure = "GRC_CONST_SECTION\r\n";

        labelStructure += "GRC_IMAGE_SECTION\r\n";
        labelStructure +=  String.format(".global ___%s    // for XC16\r\n", resourceId.getLabel());
        labelStructure +=  String.format(".global __%s     // for XC32\r\n", resourceId.getLabel());
        labelStructure +=  ".align 2\r\n";
        labelStructure +=  String.format("___%s:    // for XC16\r\n", resourceId.getLabel());
        labelStructure +=  String.format("__%s:     // for XC32\r\n",  resourceId.getLabel());

        output.write (labelStructure.getBytes());
    }

    private void writeBitmapHeader (ResourceBitmapHeader header, FileOutputStream output) throws IOException {
        output.write (header.getStructureHeader().getBytes());
        output.write (header.getC30ArrayStructure().getBytes());

        // At 24 bpp, two zero bytes follow the six header bytes, so the header takes eight bytes.
        if (gfxControllerType == ProjectGfxControllerType.BitsPerPixel_24) {
            String pad = ".byte 0x00, 0x00\r\n";
            output.write(pad.getBytes());
        }
    }

    private void writeBitmapPalette (Bitmap bitmap, int paletteID, FileOutputStream output) throws Exception {
        try {
            byte [] bitmapPalette;

            // -1 means there is no palette resource, so the bitmap's own color palette is copied;
            // otherwise the two-byte ID is written low byte first, so ID 0x0102 gives 0x02 and
            // then 0x01.
            if  (paletteID == -1) {
                bitmapPalette = new byte [bitmap.getColorPaletteSize()];
                bitmap.getColorPalette(bitmapPalette);
            }
            else {
                bitmapPalette = new byte [2];
                bitmapPalette[0] = (byte)(paletteID & 0xFF);
                bitmapPalette[1] = (byte)((paletteID >> 8) & 0xFF);
            }

            ResourceBitmapPalette resourcePalette = new ResourceBitmapPalette (bitmapPalette, gfxControllerType);
            output.write(resourcePalette.getStructureHeader().getBytes());
            output.write(resourcePalette.getC30ArrayStructure().getBytes());
        }catch (BitmapException e) {}
    }

    private void writeBitmapBody(Bitmap bitmap, FileOutputStream output) throws IOException,BitmapException {

        // The array is sized by the Bitmap's body size, so it holds only pixel data, unlike
        // ResourceBitmapBinary, which puts palette and body in one array.
        byte[] body = new byte[bitmap.getBodySize()];

        bitmap.getBody(body);
        ResourceImageBody resourceBitmapBody = new ResourceImageBody (body);

        String header = "/********************************\r\n";
               header+= " * Bitmap Image Body\r\n";
               header+= " *********************************/\r\n";

        output.write(header.getBytes());
        for (int line = 0; line < resourceBitmapBody.getNumberOfLines(); line ++){
            // Same pattern as the raw binary writer: getLine is called once per line without an
            // index.
            output.write (resourceBitmapBody.getLine().getBytes());
        }
    }
}
