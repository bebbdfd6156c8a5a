/*
 * Writes a C header next to the generated data. The output name is the given path with its
 * extension replaced by ".h". The header contains a license block, an include guard built from the
 * file name, dependency includes, optional buffer-size defines inside a comment, a color-depth
 * check, and marker/CRC defines for HEX and EDS_EPMP output. After those come the bitmap, JPEG,
 * font, font-filter, palette and raw sections written by their header classes, and the closing
 * #endif. The CRC is computed with the same call and the same -1 fallback that ConvertHEXFile
 * uses, so the define matches the marker bytes written there.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderBitmap;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderFont;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderFontFilter;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderJPEG;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderPalette;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderRaw;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConvertHeader {
    
    private ProjectOutputType formatType;
    private ProjectGfxControllerType gfxModel;
    private ProjectBitmapPaddingType padding;
    /**
     * Stays -1 when the configuration-only constructor is used. GRC_CRC32_EXTERNAL_ADDR then
     * prints as 0xFFFFFFFF.
     */
    private int startingAddr = -1;

    public ConvertHeader(ProjectConfiguration configuration) {
        this.formatType = configuration.getOutputType();
        this.gfxModel = configuration.getGraphicsContollerType();
        this.padding = configuration.getBitmapPaddingType();
    }
    
    /**
     * Constructor that also sets the starting address of the external memory data.
     */
    public ConvertHeader(int startingAddr, ProjectConfiguration configuration) {
        this(configuration);
		this.startingAddr = startingAddr;
    }

    public void create(ResourceList list, String outputFile) throws IOException {
        
        // The extension is replaced, so both the path opened and the guard tag use the ".h" name.
        outputFile = createFileName(outputFile);
        
        File file = new File(outputFile);
        //clear out the File
        FileOutputStream out = new FileOutputStream(file);
        try {

            ConvertCArray creator = new ConvertCArray(padding, list);
            creator.createFileBlockHeaderLicenseAggreement(file.getName(), out);

            //Place blank line
            out.write("\r\n".getBytes());

            //Create header defines
            String data = "#ifndef ";
            // The guard tag comes from the file name alone. Example: "My res.h" becomes "MY
            // RES_H", then "MY_RES_H", giving the guard MY_RES_H_FILE.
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
            out.write("\r\n".getBytes());
            // May write nothing, in which case only the surrounding blank lines remain.
            createMaxResourceSize(out, list);
            //Add some white space
            out.write("\r\n".getBytes());

            //check for color depth consistency
            createColorDepthCheck(out, list, gfxModel);
            //Add some white space
            out.write("\r\n".getBytes());

            //create CRC and marker tag on external memory
            createExternFileMarkerAndCRC32(out, list);
            //add some white space
            out.write("\r\n".getBytes());

            //create Bitmap area
            ResourceHeaderBitmap bitmapHdr = new ResourceHeaderBitmap(gfxModel, padding);
            // Sections follow a fixed order, and each writer receives the whole list.
            bitmapHdr.write(out, list);
        
            //create JPEG
            ResourceHeaderJPEG jpegHdr = new ResourceHeaderJPEG();
            jpegHdr.write(out, list);

            //create Font area
            ResourceHeaderFont fontHdr = new ResourceHeaderFont();
            fontHdr.write(out, list);

            ResourceHeaderFontFilter phraseHdr = new ResourceHeaderFontFilter();
            phraseHdr.write(out, list);
        
            //create Palette area
            ResourceHeaderPalette paletteHdr = new ResourceHeaderPalette(gfxModel);
            paletteHdr.write(out, list);

            ResourceHeaderRaw rawHdr = new ResourceHeaderRaw();
            rawHdr.write(out, list);

            // Closes the #ifndef guard opened above, so it must stay after every section.
            out.write("#endif\r\n".getBytes());
            //Place blank line
            out.write("\r\n".getBytes());
        
        } finally {
            //flush and close file.
            out.close();
        }

    }
    
    
    private String createFileName(String outputFile) {

        int pos = outputFile.lastIndexOf(".");
        // Only a dot in the file name counts. "out.c" becomes "out.h", and "out" or "d.x/out"
        // becomes "out.h" or "d.x/out.h".
        if (pos > outputFile.lastIndexOf(File.separatorChar)) outputFile = outputFile.substring(0, pos);
        outputFile += ".h";

        return outputFile;
    }
            

    private void createMaxResourceSize(FileOutputStream out, ResourceList resList) throws IOException {
        
        int maxCompSize = ResourceCompressionIPU.getMaxCompressedSize(resList, gfxModel, padding);

        // When the maximum compressed size is zero or less, the whole hardware-profile block is
        // omitted.
        if (maxCompSize <= 0) return;

        //Find largest size image to decompressed IPU
        int max = ResourceCompressionIPU.getMaxDecompressedSize(resList, gfxModel);

        // Odd sizes are rounded up to even. Example: 1001 becomes 1002, and 1000 stays 1000.
        if ((maxCompSize & 0x01) == 1) maxCompSize += 1;
        if ((max & 0x01) == 1) max += 1;

        String data = MCHPSource.getStartCommentBlock();
        data += " * SECTION: Hardware Profile\r\n";
        data += " * Place these byte count defines in the application level hardware profile header file\r\n";
        data += " *\r\n";
        // EDS_EPMP output omits the compressed-buffer define. The decompressed-buffer define is
        // always written.
        if (this.formatType != ProjectOutputType.EDS_EPMP) {
            data += String.format(" * #define GFX_COMPRESSED_BUFFER_SIZE       (%d)\r\n", maxCompSize);
        }
        data += String.format(" * #define GFX_DECOMPRESSED_BUFFER_SIZE     (%d)\r\n", max);
        data += MCHPSource.getEndCommentBlock();
        out.write(data.getBytes());
        
    }


    private void createColorDepthCheck(FileOutputStream out, ResourceList list, ProjectGfxControllerType gfxModel) throws IOException {

        // Nothing is emitted when the list has no bitmaps.
        if(!list.hasBitmap()) return;

        String data = MCHPSource.getStartCommentBlock();
        data += " * This is an error check for the color depth\r\n";
        data += MCHPSource.getEndCommentBlock();
        out.write(data.getBytes());

        // Produces a compile-time error whenever COLOR_DEPTH exceeds the model's depth. Example:
        // for a depth of 16 this writes "#if (COLOR_DEPTH > 16)".
        data = String.format("#if (COLOR_DEPTH > %d)\r\n", gfxModel.getColorDepth());
        data += String.format("#error \"Color Depth needs to be %d to correctly use these resources\"\r\n", gfxModel.getColorDepth());
        data += "#endif\r\n\r\n";

        out.write(data.getBytes());
    }


    private void createExternFileMarkerAndCRC32(FileOutputStream out, ResourceList list) throws IOException {

        // Only HEX and EDS_EPMP outputs get the marker and address defines.
        if ((this.formatType != ProjectOutputType.HEX) && (this.formatType != ProjectOutputType.EDS_EPMP)) return;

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
            crc32 = ConvertHEXCRC.createCRC32(list, gfxModel, padding);
        } catch (Exception e) {
            crc32 = -1;
        }

        // A successful 32-bit CRC prints as 8 hex digits. On failure, the long value -1 prints as
        // sixteen F digits.
        data = String.format("#define GRC_CRC32_EXTERNAL_MARKER 0x%08Xul\r\n", crc32);
        out.write(data.getBytes());


        // Uses the address passed to the two-argument constructor, or -1 (0xFFFFFFFF) otherwise.
        data = String.format("#define GRC_CRC32_EXTERNAL_ADDR 0x%08Xul\r\n", this.startingAddr);
        out.write(data.getBytes());
    }



}
