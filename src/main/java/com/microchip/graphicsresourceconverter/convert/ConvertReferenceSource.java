/*
 * Generates a companion C source file, named after the firmware file with a "_reference.c" suffix.
 * It holds preprocessor guards that stop the C build when the target configuration disables a
 * feature the resources need. It also holds one reference structure per bitmap, JPEG, font,
 * palette and raw binary resource, pointing at data in flash or external memory. The constructor
 * fixes the compiler, memory type, controller and padding once, and every writer reads those
 * fields. createFile opens a single stream, calls the section writers in a fixed order and closes
 * it in a finally block. Each writer writes nothing when its resource list is empty.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.common.GraphicsResourceMemoryType;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.ResourceSourceReference;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.filter.FontFilterPhrase;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConvertReferenceSource 
{
    /**
     * The constructor assigns all five fields from its arguments, so these initial values are
     * always replaced before any writer runs.
     */
    private ProjectCompilerType projectCompilerType = ProjectCompilerType.C30;
    /**
     * Passed to the bitmap, JPEG, palette and binary structure builders cast to short, which keeps
     * only the low 16 bits; the font builder receives it as a full int.
     */
    private int externalMemoryID;
    /**
     * Chooses between the flash and external variants of every configuration guard, and a FLASH
     * value skips the external font raster buffer check entirely.
     */
    private GraphicsResourceMemoryType memoryType;
    private ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;
    private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;
    
    /**
     * Copies the compiler, controller and padding settings straight from the configuration and
     * derives the memory type from the configured output type.
     */
    public ConvertReferenceSource(int id, ProjectConfiguration configuration)
    {
        super();
        
        projectCompilerType = configuration.getCompilerType();
        externalMemoryID = id;

        // Set Memory Type
        switch (configuration.getOutputType())
        {
            // EDS_EPMP output maps to EDS_PMP memory and CArray output maps to FLASH; any other
            // output type is treated as EXTERNAL memory.
            case EDS_EPMP:
                memoryType = GraphicsResourceMemoryType.EDS_PMP;
                break;

            case CArray:
                memoryType = GraphicsResourceMemoryType.FLASH;
                break;

            default:
                memoryType = GraphicsResourceMemoryType.EXTERNAL;
                break;
        }
        
        gfxControllerType = configuration.getGraphicsContollerType();
        bitmapPaddingType = configuration.getBitmapPaddingType();
    }
    
    /**
     * Builds the output path from the firmware file, then writes the sections in order: license
     * header, dependencies, firmware check, padding check, IPU size check, raster buffer check,
     * configuration guards, font phrases, Unicode tables, and finally the resource structures.
     * CRLF line endings are used throughout.
     */
    public void createFile(ResourceList resourceList, File fileFirmware) throws IOException
    {
        String fileRefCStr = fileFirmware.getAbsolutePath();
        // Everything from the last dot of the file name onward is replaced, so "out/fw.hex"
        // becomes "out/fw_reference.c"; a name without a dot is kept whole.
        int nPos = fileRefCStr.lastIndexOf(".");
        // Comparing against the last separator ignores dots in directory names, so "out.d/fw"
        // becomes "out.d/fw_reference.c".
        if (nPos > fileRefCStr.lastIndexOf(File.separatorChar))
            fileRefCStr = fileRefCStr.substring(0, nPos);
        fileRefCStr += "_reference.c";
        
        File fileRefC = new File(fileRefCStr);
        
        // Opening the stream truncates any existing file of that name. If a later section throws,
        // the finally block still closes the stream, leaving a partially written file on disk.
        FileOutputStream fileOS = new FileOutputStream(fileRefC);
        try {

            // The helper receives the same padding type and resource list, so its dependency and
            // check sections describe the same resource set as the structures written below.
            ConvertCArray convertCArray = new ConvertCArray(bitmapPaddingType, resourceList);
        
            convertCArray.createFileBlockHeaderLicenseAggreement(fileRefC.getName(), fileOS);

            fileOS.write("\r\n".getBytes());

            convertCArray.createDependencies(fileOS);
            fileOS.write("\r\n".getBytes());

            convertCArray.createFirmwareCheck(fileOS);
            fileOS.write("\r\n".getBytes());

            convertCArray.createBitmapPaddingCheck(fileOS);
            fileOS.write("\r\n".getBytes());

            // Writes through the same stream with this object's controller and padding settings;
            // no CRLF separator follows this call, unlike the sections before it.
            ResourceCompressionIPU.writeCompressionSizeCheck(fileOS, resourceList, gfxControllerType, bitmapPaddingType);

            createExternalFontRasterBufferSize(fileOS, resourceList);
            fileOS.write("\r\n".getBytes());

            createGraphicsConfigurationCheck(fileOS, resourceList);
            fileOS.write("\r\n".getBytes());

            // Phrases and Unicode index tables are written before any structure, so the structure
            // sections always come last in the file.
            createFontPhrases(fileOS, resourceList);
        
            createFontConversionTable(fileOS, resourceList);
        
            // Bitmap Source
            createBitmapSource(fileOS, resourceList);
        
            // JPEG Source
            createJPEGSource(fileOS, resourceList);
        
            // Font Source
            createFontSource(fileOS, resourceList);
        
            // Palette Source
            createPaletteSource(fileOS, resourceList);
        
            // Raw Binary Source
            createRawBinarySource(fileOS, resourceList);
        
        } finally {
            fileOS.close();
        }
    }
    
    /**
     * Writes #ifdef/#error guards so that compiling the generated file fails when system_config.h
     * disables a renderer these resources depend on. Bitmap, font and palette guards are each
     * written only when that resource list is non-empty.
     */
    public void createGraphicsConfigurationCheck(FileOutputStream fileOS, ResourceList resourceList) throws IOException
    {
        // ===================================
        // Bitmap Source
        ResourceList bitmapList = resourceList.getBitmapList();
        if (bitmapList.size() > 0)
        {
            // Write out the Bitmap Configuration Check
            fileOS.write(MCHPSource.getSection("Graphics Configuration: Bitmap Check").getBytes());
            fileOS.write("\r\n".getBytes());

            String strDefine;

            // The guard matches where the images live: CArray output checks
            // GFX_CONFIG_IMAGE_FLASH_DISABLE, while EDS or other external output checks
            // GFX_CONFIG_IMAGE_EXTERNAL_DISABLE.
            if (memoryType == GraphicsResourceMemoryType.FLASH)
            {
                strDefine = "GFX_CONFIG_IMAGE_FLASH_DISABLE";
            }
            else
            {
                strDefine = "GFX_CONFIG_IMAGE_EXTERNAL_DISABLE";
            }

            String strSource = String.format("#ifdef %s\r\n", strDefine);
            strSource += String.format("#error The %s is defined in system_config.h header file.\r\n", strDefine);
            strSource += "#endif\r\n\r\n";

            fileOS.write(strSource.getBytes());

            // The flags only record whether any bitmap uses each codec, so each decoder guard is
            // written at most once however many bitmaps share it.
            boolean bRLE = false;
            boolean bIPU = false;

            for (Object object : bitmapList)
            {
                // The cast requires every element of the bitmap list to be a
                // ResourceBitmapIdentifier; any other element type throws ClassCastException.
                ResourceBitmapIdentifier bitmapID = (ResourceBitmapIdentifier)object;
                switch(bitmapID.getCompressionType())
                {
                    case RLE:
                        bRLE = true;
                        break;
                        
                    case IPU:
                        bIPU = true;
                        break;
                        
                    default:
                        break;
                }
            }
            
            // Written only when at least one bitmap is RLE compressed, so a project with only
            // uncompressed bitmaps may keep RLE decoding disabled.
            if (bRLE)
            {
                strSource = String.format("#ifdef GFX_CONFIG_RLE_DECODE_DISABLE\r\n", strDefine);
                strSource += String.format("#error The GFX_CONFIG_RLE_DECODE_DISABLE is defined in system_config.h header file.\r\n", strDefine);
                strSource += "#endif\r\n\r\n";

                fileOS.write(strSource.getBytes());
            }
            
            if (bIPU)
            {
                strSource = String.format("#ifdef GFX_CONFIG_IPU_DECODE_DISABLE\r\n", strDefine);
                strSource += String.format("#error The GFX_CONFIG_IPU_DECODE_DISABLE is defined in system_config.h header file.\r\n", strDefine);
                strSource += "#endif\r\n\r\n";

                fileOS.write(strSource.getBytes());
            }
        }

        // ===================================
        // Font Source
        ResourceList resourceFontList = resourceList.getAllFontList();
        // Uses the list of all fonts, the same list that drives the raster buffer check, phrases,
        // tables and font structures.
        if (resourceFontList.size() > 0)
        {
            // Write out the Font Configuration Check
            fileOS.write(MCHPSource.getSection("Graphics Configuration: Font Check").getBytes());
            fileOS.write("\r\n".getBytes());

            String strDefine;

            if (memoryType == GraphicsResourceMemoryType.FLASH)
            {
                strDefine = "GFX_CONFIG_FONT_FLASH_DISABLE";
            }
            else
            {
                strDefine = "GFX_CONFIG_FONT_EXTERNAL_DISABLE";
            }

            String strSource = String.format("#ifdef %s\r\n", strDefine);
            strSource += String.format("#error The %s is defined in system_config.h header file.\r\n", strDefine);
            strSource += "#endif\r\n\r\n";

            fileOS.write(strSource.getBytes());
        }

        // ===================================
        // Palette Source
        ResourceList resourcePaletteList = resourceList.getPaletteList();
        if (resourcePaletteList.size() > 0)
        {
            // Write out the Palette Configuration Check
            fileOS.write(MCHPSource.getSection("Graphics Configuration: Palette Check").getBytes());
            fileOS.write("\r\n".getBytes());

            String strDefineExternal;

            // For flash output only the general palette guard is needed; the empty string below
            // marks that no external-memory guard should be added.
            if (memoryType == GraphicsResourceMemoryType.FLASH)
            {
                strDefineExternal = "";
            }
            else
            {
                strDefineExternal = "GFX_CONFIG_PALETTE_EXTERNAL_DISABLE";
            }
            
            String strSource = "#ifdef GFX_CONFIG_PALETTE_DISABLE\r\n";
            strSource += "#error The GFX_CONFIG_PALETTE_DISABLE is defined in gfx_config header file.\r\n";
            strSource += "#endif\r\n\r\n";

            // Appends the second guard only for non-flash output, so external builds fail if
            // either palette define is set.
            if (!strDefineExternal.equals(""))
            {
                strSource += String.format("#ifdef %s\r\n", strDefineExternal);
                strSource += String.format("#error The %s is defined in gfx_config header file.\r\n", strDefineExternal);
                strSource += "#endif\r\n\r\n";
            }

            fileOS.write(strSource.getBytes());
        }
    }
    
    /**
     * Emits a check on GFX_EXTERNAL_FONT_RASTER_BUFFER_SIZE based on the largest character of any
     * font. The check is skipped for flash output or when there are no fonts. A smaller define
     * raises #error and a larger one raises #warning, so only the exact value compiles silently.
     * For example, fonts whose largest characters are 120 and 300 bytes require 300; defining 256
     * fails, while 512 only warns.
     */
    private void createExternalFontRasterBufferSize(FileOutputStream fileOS, ResourceList resourceList) throws IOException
    {
        if (memoryType == GraphicsResourceMemoryType.FLASH)
        {
            return;
        }
        
        ResourceList resourceFontList = resourceList.getAllFontList();
        if (resourceFontList.size() == 0)
        {
            return;
        }
        
        // Starting at -1 lets the first font's size, even 0, replace it; the early return above
        // guarantees at least one font is examined.
        int nMaxRasterBufferSize = -1;
        
        for (int n = 0; n < resourceFontList.size(); n++)
        {
            ResourceFontIdentifier resourceFontID = (ResourceFontIdentifier)resourceFontList.get(n);
            
            int nCharacterRasterBufferSize = resourceFontID.getLargestCharacterSize();

            if (nCharacterRasterBufferSize > nMaxRasterBufferSize)
            {
                nMaxRasterBufferSize = nCharacterRasterBufferSize;
            }
        }
        
        String strSource = MCHPSource.getStartCommentBlock();
        strSource += " * SECTION: External Memory Font Raster Buffer Size Check\r\n";
        strSource += MCHPSource.getEndCommentBlock();
        strSource += String.format("#if (GFX_EXTERNAL_FONT_RASTER_BUFFER_SIZE < %d)\r\n", nMaxRasterBufferSize);
        strSource += "#error The GFX_EXTERNAL_FONT_RASTER_BUFFER_SIZE defined in system_config header file is smaller than the require size needed to support these external fonts.\r\n";
        strSource += String.format("#error Please define \"#define GFX_EXTERNAL_FONT_RASTER_BUFFER_SIZE (%d)\" in system_config.h.\r\n", nMaxRasterBufferSize);
        strSource += "#endif\r\n\r\n";
        strSource += String.format("#if (GFX_EXTERNAL_FONT_RASTER_BUFFER_SIZE > %d)\r\n", nMaxRasterBufferSize);
        strSource += "#warning The GFX_EXTERNAL_FONT_RASTER_BUFFER_SIZE defined in system_config header file is larger than is needed for these external fonts.\r\n";
        strSource += "#endif\r\n\r\n";
        
        fileOS.write(strSource.getBytes());
    }
    
    /**
     * Writes one image structure per bitmap, combining the decoded bitmap's dimensions and depth
     * with the converted binary size and, where used, the compressed size.
     */
    private void createBitmapSource(FileOutputStream fileOS, ResourceList resourceList) throws IOException
    {
        ResourceList resourceBitmapList = resourceList.getBitmapList();
        if (resourceBitmapList.size() == 0)
        {
            return;
        }        

        // Write out the Bitmap Image Structure
        fileOS.write(MCHPSource.getSection("BITMAPS").getBytes());
        fileOS.write("\r\n".getBytes());

        for (int n = 0; n < resourceBitmapList.size(); n++)
        {
            ResourceIdentifier resourceID = resourceBitmapList.get(n);
            
            // Always reassigned inside the try, because any failure there is rethrown rather than
            // replaced with an #error line.
            String strArrayStructure = new String();
            
            ResourceImageCArray resourceImageCArray = new ResourceImageCArray(resourceID);
            fileOS.write(resourceImageCArray.getArrayStructureCommentBlock().getBytes());
            
            GraphicsCompressionType compressionType = resourceID.getCompressionType();

            try
            {
                // Only the length of the returned file is used here; it becomes the raw data size
                // argument of the structure.
                File fileBinary = ConvertBinary.createFile(resourceID, resourceList, gfxControllerType, bitmapPaddingType);

                Bitmap bitmap = new Bitmap(resourceID.getFile(), gfxControllerType, bitmapPaddingType);

                // Stays 0 for uncompressed bitmaps, so the structure receives a compressed size
                // only for RLE and IPU.
                int compressionSize = 0;
                
                switch (compressionType)
                {
                    case RLE:
                        // The RLE total adds the compressed buffer length, the fixed header size
                        // and the attached palette size. For example, 1000 compressed bytes with a
                        // 32-byte palette give 1032 plus ResourceBitmapHeader.RAWDATA_SIZE_BYTE.
                        compressionSize = ResourceCompressionRLE.compressBuffer(resourceID, gfxControllerType).length;
                        
                        // Add room for the header data to the compressed buffer
                        compressionSize += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
                        
                        // Since this type of image has a palette attached, we need to add the palette
                        // data size to the file size so we can compare with the bitmap void size.
                        compressionSize += (bitmap.getColorPaletteSize());
                        
                        break;
                        
                    case IPU:
                        // The IPU buffer length is used as is, with no header or palette bytes
                        // added.
                        compressionSize = ResourceCompressionIPU.compressBuffer(resourceID, resourceList, gfxControllerType, bitmapPaddingType).length;
                        break;
                        
                    case NONE:
                    default:
                        break;
                }
                
                int paletteIndex = -1;
                ResourcePaletteIdentifier resourcePaletteID = ((ResourceBitmapIdentifier)resourceID).getPaletteResource();
                if (resourcePaletteID != null)
                {
                    // Masking to the low 16 bits keeps the index within 0..65535, so -1 can only
                    // mean that no palette is attached; for example, an ID of 0x00010005 gives
                    // index 5.
                    paletteIndex = resourcePaletteID.getPaletteID() & 0x0000FFFF;
                }
                
                byte paletteType = 0;
                // A palette reference is flagged with type 0x10; without one, both the type and
                // the index are 0.
                if (paletteIndex != -1)
                {
                    paletteType = 0x10;
                }
                else
                {
                    // The structure defines the paletteID as 16-bits where the paletteType is part of the upper 8-bit.
                    // There is a possiblity where we have a palette index of 0 which will conflict with the paletteType.
                    // Make sure we set the palette index to 0 which will then be converted to 16-bits.
                    paletteIndex = 0;
                }
                
                // Width, height, compressed size, binary length, bit depth and the palette pair
                // are all passed through. The binary length is cast to int, and the memory ID is
                // cast to short.
                strArrayStructure = ResourceSourceReference.getBitmapImageStructure(resourceID, projectCompilerType, memoryType, (short)externalMemoryID, bitmap.getWidth(), bitmap.getHeight(), compressionSize, (int)fileBinary.length(), bitmap.getBitsPerPixel(), paletteType, paletteIndex);
            }
            catch (Exception e)
            {
                throw new IOException(e.getMessage());
            }
            
            fileOS.write(strArrayStructure.getBytes());
        }
    }
    
    /**
     * Reads each JPEG only to obtain its width and height, which are passed to the structure
     * builder as shorts.
     */
    private void createJPEGSource(FileOutputStream fileOS, ResourceList resourceList) throws IOException
    {
        ResourceList resourceJPEGList = resourceList.getJPEGList();
        if (resourceJPEGList.size() == 0)
        {
            return;
        }     
        
        // Write out the JPEG Structure
        fileOS.write(MCHPSource.getSection("JPEGS").getBytes());
        fileOS.write("\r\n".getBytes());

        for (int n = 0; n < resourceJPEGList.size(); n++)
        {
            ResourceIdentifier resourceID = resourceJPEGList.get(n);
            
            String strArrayStructure;
            
            ResourceImageCArray resourceImageCArray = new ResourceImageCArray(resourceID);
            fileOS.write(resourceImageCArray.getArrayStructureCommentBlock().getBytes());
            
            try
            {
                File fileJPEG = resourceID.getFile(); 

                JPEG jpeg = new JPEG(fileJPEG);

                strArrayStructure = ResourceSourceReference.getJEGImageStructure(resourceID, projectCompilerType, memoryType, (short)externalMemoryID, (short)jpeg.getWidth(), (short)jpeg.getHeight());
            }
            catch (Exception e)
            {
                // A failed JPEG still yields output: an #error line naming the label makes the C
                // build fail instead of stopping the conversion.
                strArrayStructure = String.format("#error Unable to create structure for JPEG resoruce: %s", resourceID.getLabel());
            }
            
            fileOS.write(strArrayStructure.getBytes());
        }
    }
    
    /**
     * Writes one structure per font without reading any file, always passing compression NONE and
     * the memory ID as an int. Any exception from the builder propagates out of createFile.
     */
    private void createFontSource(FileOutputStream fileOS, ResourceList resourceList) throws IOException
    {
        ResourceList resourceFontList = resourceList.getAllFontList();
        if (resourceFontList.size() == 0)
        {
            return;
        }        

        // Write out the Font Structure
        fileOS.write(MCHPSource.getSection("FONTS").getBytes());
        fileOS.write("\r\n".getBytes());

        for (int n = 0; n < resourceFontList.size(); n++)
        {
            // The cast requires every element of the all-font list to be a ResourceFontIdentifier.
            ResourceFontIdentifier resourceID = (ResourceFontIdentifier)resourceFontList.get(n);
            
            String strArrayStructure = new String();
            
            ResourceImageCArray resourceImageCArray = new ResourceImageCArray(resourceID);
            fileOS.write(resourceImageCArray.getArrayStructureCommentBlock().getBytes());
            
            strArrayStructure = ResourceSourceReference.getFontStructure(resourceID, projectCompilerType, memoryType, GraphicsCompressionType.NONE, externalMemoryID);
            
            fileOS.write(strArrayStructure.getBytes());
        } 
    }
    
    /**
     * Loads each palette with the controller type to count its colours, and passes that count to
     * the palette structure builder.
     */
    private void createPaletteSource(FileOutputStream fileOS, ResourceList resourceList) throws IOException
    {
        ResourceList resourcePaletteList = resourceList.getPaletteList();
        if (resourcePaletteList.size() == 0)
        {
            return;
        }        

        // Write out the Palette Structure
        fileOS.write(MCHPSource.getSection("Palettes").getBytes());
        fileOS.write("\r\n".getBytes());

        for (int n = 0; n < resourcePaletteList.size(); n++)
        {
            ResourceIdentifier resourceID = resourcePaletteList.get(n);
            
            String strArrayStructure = new String();
            
            ResourceImageCArray resourceImageCArray = new ResourceImageCArray(resourceID);
            fileOS.write(resourceImageCArray.getArrayStructureCommentBlock().getBytes());
            
            try
            {
                Palette palette = new Palette(resourceID.getFile(), gfxControllerType);    

                strArrayStructure = ResourceSourceReference.getPaletteStructure(resourceID, projectCompilerType, memoryType, (short)externalMemoryID, palette.getNumberofColors());
            }
            catch (Exception e)
            {
                // As with JPEGs, a palette that cannot be loaded produces an #error line naming
                // its label rather than aborting the file.
                strArrayStructure = String.format("#error Unable to create structure for Palette resoruce: %s", resourceID.getLabel());
            }
            
            fileOS.write(strArrayStructure.getBytes());
        } 
    }
    
    /**
     * For each font whose characters are not contiguous in Unicode, writes a two-column table
     * mapping each Unicode value to its GRC index. The table is wrapped in #ifdef
     * GFX_LIB_CFG_USE_UNICODE_INDEX_TABLE, so it compiles only when that define is set.
     */
    private void createFontConversionTable(FileOutputStream fileOS, ResourceList resourceList) throws IOException
    {
        ResourceList resourceFontList = resourceList.getAllFontList();
        if (resourceFontList.size() == 0)
        {
            return;
        }        

        for (int n = 0; n < resourceFontList.size(); n++)
        {
            ResourceFontIdentifier resourceID = (ResourceFontIdentifier)resourceFontList.get(n);
            
            FontFilter fontFilter = resourceID.getFontFilter();
            
            // Both spans are last minus first, so a font holding a single character gives 0 for
            // each and needs no table.
            int indexCharacters = (fontFilter.getLastCharacterIdx() - fontFilter.getFirstCharacterIdx());
            int unicodeCharacters = (fontFilter.getLastCharacter() - fontFilter.getFirstCharacter());

            // Equal spans mean the font's Unicode characters map one-to-one onto consecutive GRC
            // indices, so no lookup table is needed. For example, characters 0x41, 0x43 and 0x45
            // at indices 0x41..0x43 give an index span of 2 but a Unicode span of 4, so a table is
            // written.
            if (unicodeCharacters == indexCharacters)
            {
                continue;
            }
            
            // Write unicode to GRC table
            fileOS.write(MCHPSource.getSection(resourceID.getLabel() + " - Unicode to GRC Index Table").getBytes());
            fileOS.write("\r\n".getBytes());

            // Define GFX_LIB_CFG_USE_UNICODE_INDEX_TABLE to enable use of the table
            fileOS.write("#ifdef GFX_LIB_CFG_USE_UNICODE_INDEX_TABLE\r\n".getBytes());
            
            // The array has indexCharacters + 1 rows, one per GRC index from first to last
            // inclusive, and its name uses the lower-cased label. A font labelled "Arial" with
            // indices 0x41..0x43 gives arialUnicodeIndexTable[3][2].
            String strTable = String.format("const uint16_t %sUnicodeIndexTable[%d][2] =\r\n{\r\n", resourceID.getLabel().toLowerCase(), indexCharacters + 1);
            strTable += "//    Unicode   GRC Index\r\n";
            strTable += "//    -------   ---------\r\n";
            
            int characterIdx = 0;
            // fontIdx walks the GRC indices while characterIdx walks the filter's characters from
            // 0, so the filter must hold at least indexCharacters + 1 characters.
            for (int fontIdx = fontFilter.getFirstCharacterIdx(); fontIdx <= fontFilter.getLastCharacterIdx(); fontIdx++)
            {
                int unicode = fontFilter.getCharacter(characterIdx);
                
                // Both values are masked to 16 bits and printed as four hex digits; Unicode 0x4E2D
                // at index 0x21 gives the row "{  0x4E2D,   0x0021  },".
                strTable += String.format("    {  0x%04X,   0x%04X  },\r\n", unicode & 0x0000FFFF, fontIdx & 0x0000FFFF);
                
                characterIdx++;
            }
            
            strTable += "};\r\n";

            fileOS.write(strTable.getBytes());
            // Closes the #ifdef opened before the table, so each table stays inside its own guard.
            fileOS.write("#endif\r\n".getBytes());
        }
    }    
    
    /**
     * Copies the phrase text of each font's in-use phrases into the output verbatim, under a
     * section header named after the font's label.
     */
    private void createFontPhrases(FileOutputStream fileOS, ResourceList resourceList) throws IOException
    {
        ResourceList resourceFontList = resourceList.getAllFontList();
        if (resourceFontList.size() == 0)
        {
            return;
        }        

        for (int n = 0; n < resourceFontList.size(); n++)
        {
            ResourceFontIdentifier resourceID = (ResourceFontIdentifier)resourceFontList.get(n);
            FontFilter fontFilter = resourceID.getFontFilter();
            
            // The header depends only on the phrase count, so a font whose phrases are all unused
            // still gets an empty section header.
            if (fontFilter.getFontPhraseSize() > 0)
            {
                // Write phrase section
                fileOS.write(MCHPSource.getSection(resourceID.getLabel() + " - Phrases").getBytes());
                fileOS.write("\r\n".getBytes());                
            }
            
            for (int idx = 0; idx < fontFilter.getFontPhraseSize(); idx++)
            {
                FontFilterPhrase fontFilterPhrase = fontFilter.getFontPhrase(idx);
                // Phrases whose use flag is false are skipped, though they still count toward
                // getting the header above.
                if (fontFilterPhrase.getUse())
                {
                    // Write the phrase header entry
                    fileOS.write(fontFilterPhrase.getPhrase().getBytes());
                }
            }
        }
    }
    
    /**
     * Writes one structure per raw binary resource, with the file's length as the data size.
     */
    private void createRawBinarySource(FileOutputStream fileOS, ResourceList resourceList) throws IOException
    {
        ResourceList resourceRawBinaryList = resourceList.getRawBinaryList();
        if (resourceRawBinaryList.size() == 0)
        {
            return;
        }        

        // Write out the Raw Binary Structure
        fileOS.write(MCHPSource.getSection("Raw Binary").getBytes());
        fileOS.write("\r\n".getBytes());

        for (int n = 0; n < resourceRawBinaryList.size(); n++)
        {
            ResourceIdentifier resourceID = resourceRawBinaryList.get(n);
            
            String strArrayStructure = new String();

            ResourceImageCArray resourceImageCArray = new ResourceImageCArray(resourceID);
            fileOS.write(resourceImageCArray.getArrayStructureCommentBlock().getBytes());
            
            try
            {
                File fileBinary = resourceID.getFile();
                
                // The file length is a long and is cast to int here, as the bitmap binary length
                // is, before being passed to the builder.
                strArrayStructure = ResourceSourceReference.getBinaryStructure(resourceID, projectCompilerType, memoryType, (short)externalMemoryID, (int)fileBinary.length());
            }
            catch (Exception e)
            {
                // A failure produces an #error line naming the resource label, matching the JPEG
                // and palette writers.
                strArrayStructure = String.format("#error Unable to create structure for binary resoruce: %s", resourceID.getLabel());
            }
            
            fileOS.write(strArrayStructure.getBytes());
        }
    }
}
