package com.microchip.convert;

import com.microchip.common.CompilerType;
import com.microchip.common.CompressionType;
import com.microchip.common.FormatType;
import com.microchip.common.GraphicsModelType;
import com.microchip.common.MCHPSource;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.common.ResourceList;
import com.microchip.resource.compression.ResourceCompressionIPU;
import com.microchip.resource.header.ResourceHeaderBitmap;
import com.microchip.resource.header.ResourceHeaderFont;
import com.microchip.resource.header.ResourceHeaderFontFilter;
import com.microchip.resource.header.ResourceHeaderJPEG;
import com.microchip.resource.header.ResourceHeaderPalette;
import com.microchip.resource.header.ResourceHeaderRaw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the C header (.h) that describes the converted resources for the chosen compiler, output
 * format and graphics model.
 */
public class ConvertHeader {
    
    private CompilerType type = CompilerType.C30;
    private FormatType formatType;
    private GraphicsModelType gfxModel;
    /**
     * Stays -1 when the first constructor is used. Formatted with %08X, that prints
     * GRC_CRC32_EXTERNAL_ADDR as 0xFFFFFFFF.
     */
    private int startingAddr = -1;

    public ConvertHeader(CompilerType type, FormatType formatType, GraphicsModelType gfxModel) {
        this.type = type;
        this.formatType = formatType;
        this.gfxModel = gfxModel;
    }
    
    /**
     * Constructor that also sets the starting address of the external memory data.
     */
    public ConvertHeader(int startingAddr, CompilerType type, FormatType formatType, GraphicsModelType gfxModel) {
        this.type = type;
        this.formatType = formatType;
        this.gfxModel = gfxModel;
		this.startingAddr = startingAddr;
    }

    /**
     * The header sections are written in a fixed order: buffer sizes, colour depth check, external
     * marker, then bitmaps, JPEGs, fonts, font filter, palettes and raw data. The guard is closed
     * by the final #endif.
     */
    public void create(ResourceList list, String outputFile) throws IOException {
        
        outputFile = createFileName(outputFile);
        
        File file = new File(outputFile);
        //clear out the File
        FileOutputStream out = new FileOutputStream(file);

        ConvertCArray creator = new ConvertCArray();
        creator.createFileBlockHeaderLicenseAggreement(file.getName(), out, this.type);

        //Place blank line
        out.write("\r\n".getBytes());

        //Create header defines
        String data = "#ifndef ";
        // Builds the include guard from the file name. For example, "My Res.h" becomes MY_RES_H
        // and then MY_RES_H_FILE.
        String tag = file.getName().replace(".", "_").toUpperCase();
        tag = tag.replace(" ", "_");
        data += tag;
        data += "_FILE\r\n";
        out.write(data.getBytes());
        data = "#define ";
        data += tag;
        data += "_FILE\r\n";
        out.write(data.getBytes());
        
        //Include dependencies
        creator.createDependencies(out);
        
        //generate MaxResourceSize
        out.write(new String("\r\n").getBytes());
        createMaxResourceSize(out, list);
        //Add some white space
        out.write(new String("\r\n").getBytes());

        //check for color depth consistency
        createColorDepthCheck(out, list, gfxModel);
        //Add some white space
        out.write(new String("\r\n").getBytes());

        //create CRC and marker tag on external memory
        createExternFileMarkerAndCRC32(out, list);
        //add some white space
        out.write(new String("\r\n").getBytes());

        //create Bitmap area
        ResourceHeaderBitmap bitmapHdr = new ResourceHeaderBitmap(formatType, gfxModel);
        // Each header writer is passed the whole list.
        bitmapHdr.write(out, list);
        
        //create JPEG
        ResourceHeaderJPEG jpegHdr = new ResourceHeaderJPEG(formatType);
        jpegHdr.write(out, list);

        //create Font area
        ResourceHeaderFont fontHdr = new ResourceHeaderFont(formatType);
        fontHdr.write(out, list);

        ResourceHeaderFontFilter phraseHdr = new ResourceHeaderFontFilter();
        phraseHdr.write(out, list);
        
        //create Palette area
        ResourceHeaderPalette paletteHdr = new ResourceHeaderPalette(formatType, gfxModel);
        paletteHdr.write(out, list);

        ResourceHeaderRaw rawHdr = new ResourceHeaderRaw(formatType);
        rawHdr.write(out, list);

        out.write("#endif\r\n".getBytes());
        //Place blank line
        out.write("\r\n".getBytes());
        
        //flush and close file.
        out.close();

    }
    
    
    private String createFileName(String outputFile) {

        int pos = outputFile.lastIndexOf(".");
        // pos > 0 keeps a name that starts with a dot whole. "out.c" becomes "out.h", and "out"
        // becomes "out.h".
        if (pos > 0) outputFile = outputFile.substring(0, pos);
        outputFile += ".h";

        return outputFile;
    }
            

    private void createMaxResourceSize(FileOutputStream out, ResourceList resList) throws IOException {
        
        ResourceCompressionIPU ipu = new ResourceCompressionIPU(gfxModel);
        int maxCompSize = ipu.getMaxCompressedSize(resList);

        // With no IPU-compressed resources, the whole buffer-size section is left out.
        if (maxCompSize <= 0) return;

        //Find largest size image to decompressed IPU
        ResourceList list = resList.getBitmapList();
        int max = 0;

        for (int i = 0; i < list.size(); i++) {
            ResourceIdentifier resId =  list.get(i);

            if (resId.getCompressionType() == CompressionType.COMP_IPU) {
                // Only IPU-compressed bitmaps count toward the decompressed buffer size.
                int size = resId.getSize(gfxModel);
                if (size > max) {
                    max = size;
                }
            }
        }

        // Odd byte counts are rounded up to even, so 1001 becomes 1002.
        if ((maxCompSize & 0x01) == 1) maxCompSize += 1;
        if ((max & 0x01) == 1) max += 1;

        new MCHPSource();
        String data = MCHPSource.getStartCommentBlock();
        data += " * SECTION: Hardware Profile\r\n";
        data += " * Place these byte count defines in the application level hardware profile header file\r\n";
        data += " *\r\n";
        // For EDS_EPMP only the decompressed buffer size is listed.
        if (this.formatType != FormatType.EDS_EPMP) {
            data += String.format(" * #define GFX_COMPRESSED_BUFFER_SIZE       (%d)\r\n", maxCompSize);
        }
        data += String.format(" * #define GFX_DECOMPRESSED_BUFFER_SIZE     (%d)\r\n", max);
        data += MCHPSource.getEndCommentBlock();
        out.write(data.getBytes());
        
    }


    private void createColorDepthCheck(FileOutputStream out, ResourceList list, GraphicsModelType gfxModel) throws IOException {

        // Without bitmaps, no colour depth check is emitted.
        if(!list.hasBitmap()) return;

        String data = MCHPSource.getStartCommentBlock();
        data += " * This is an error check for the color depth\r\n";
        data += MCHPSource.getEndCommentBlock();
        out.write(data.getBytes());

        // The generated #error fires when the application's COLOR_DEPTH exceeds the depth of this
        // graphics model.
        data = String.format("#if (COLOR_DEPTH > %d)\r\n", gfxModel.getColorDepth());
        data += String.format("#error \"Color Depth needs to be %d to correctly use these resources\"\r\n", gfxModel.getColorDepth());
        data += "#endif\r\n\r\n";

        out.write(data.getBytes());
    }


    private void createExternFileMarkerAndCRC32(FileOutputStream out, ResourceList list) throws IOException {

        // The marker and CRC defines are emitted only for the HEX and EDS_EPMP formats.
        if ((this.formatType != FormatType.HEX) && (this.formatType != FormatType.EDS_EPMP)) return;

        String data = MCHPSource.getStartCommentBlock();
        data += " * This is a unique marker to verify the external memory data\r\n";
        data += " * The marker is a total of 8 bytes in length starting at the location GRC_CRC32_EXTERNAL_ADDR.\r\n";
        data += " * The first four bytes, starting at GRC_CRC32_EXTERNAL_ADDR, will always equal 'M', 'C', 'H', 'P'.\r\n";
        data += " * The next four byte is the generated 32-bit CRC.  The application can compare the value read from the\r\n";
        data += " * external memory to the value of GRC_CRC32_EXTERNAL_MARKER to verify that the data is valid.\r\n";
        data += MCHPSource.getEndCommentBlock();
        out.write(data.getBytes());
        
        long crc32;
        try {
            crc32 = ConvertHEXCRC.createCRC32(list, gfxModel);
        } catch (Exception e) {
            crc32 = -1;
        }

        // This value must match the CRC stored in the HEX marker. Both come from
        // ConvertHEXCRC.createCRC32 with the same list and model. On failure crc32 is -1 here as
        // well.
        data = String.format("#define GRC_CRC32_EXTERNAL_MARKER 0x%08Xul\r\n", crc32);
        out.write(data.getBytes());


        data = String.format("#define GRC_CRC32_EXTERNAL_ADDR 0x%08Xul\r\n", this.startingAddr);
        out.write(data.getBytes());
    }



}
