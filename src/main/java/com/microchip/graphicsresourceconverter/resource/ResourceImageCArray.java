package com.microchip.graphicsresourceconverter.resource;

import com.microchip.common.CompressionType;
import com.microchip.common.GraphicsResource;
import com.microchip.common.ImageType;
import com.microchip.common.MemoryLocationType;
import com.microchip.common.MemoryType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

import java.io.FileOutputStream;
import java.util.Random;

/**
 * This class implements C Array file type.
 */
public class ResourceImageCArray
{
    protected ResourceIdentifier resourceId;
    
    public ResourceImageCArray(ResourceIdentifier id)
    {
        resourceId = id;
    }
    
    /**
     * Writes the resource's data; the resource kinds that have data override it.
     * 
     * @param output The file output stream.
     * @throws Exception
     */
    public void write(FileOutputStream output) throws Exception
    {
    }
    
    /**
     * Gets the array structure comment block.
     * 
     * @return String.
     */
    public String getArrayStructureCommentBlock()
    {
        String arrayHdr = new String();
        
        arrayHdr = "/*********************************\r\n";
        arrayHdr += String.format(" * %s Structure\r\n", resourceId.getType().getText());
        arrayHdr += " * Label: " + resourceId.getLabel() + "\r\n";
        arrayHdr += " * Description:  " + resourceId.getDescription() + "\r\n";
        arrayHdr += " ***********************************/\r\n";
      
        return arrayHdr;
    }
    
    /**
     * Gets the image structure and data.
     * 
     * @param label The image label.
     * @param compiler The compiler type.
     * @param memory The memory type.
     * @param image The image type.
     * @param compression The compression type.
     * @param id The graphics memory ID.
     * @param address The start address of image data.
     * @param width The image width.
     * @param height The image height.
     * @param compressedSize The compressed size of image.
     * @param uncompressedSize The uncompressed size of image.
     * @param colorDepth The color depth of image.
     * @return String.
     */
    public static String getImageStructure(String label,
    						         ProjectCompilerType  compiler,
                                     MemoryType memory,
                                     ImageType image,
                                     CompressionType compression,
                                     short id,
                                     int address,
                                     short width,
                                     short height,
                                     int compressedSize,
                                     int uncompressedSize,
                                     int colorDepth)
    {
        // Lines follow the member order of GFX_IMAGE_HEADER: resource type, id, start address,
        // width, height, compressed size, uncompressed size, color depth. Reordering them changes
        // which member each value initializes.
        String labelStructure = String.format("const GFX_IMAGE_HEADER %s =\r\n{\r\n", label);
        
        // the image type and compression type (CF_FLASH)
        labelStructure += String.format("    %s,\r\n", GraphicsResource.getGraphicsResourceValue(memory, image, compression));
        
        // the id (IM_MEMORY)
        labelStructure += String.format("    %d,\r\n", id);
        
        MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memory, compiler);
        
        // the union start address (unsigned int or pointer type)
        if (memory != MemoryType.EDS_PMP)
        {
            // %08X pads to eight hex digits, so 0x1A2B prints as 0x00001A2B. A negative address
            // prints in two's complement, with -1 as 0xFFFFFFFF.
            labelStructure += String.format("    {    .%s = %s 0x%08X    },\r\n", locationType.getLocationType(), 
                                                                               locationType.getTypeCast(), 
                                                                               address);
        }
        else  // external parallel memory
        {
            // For EDS_PMP the address becomes an offset from a base macro chosen by id, so id 1
            // gives GFX_EPMP_CS1_BASE_ADDRESS.
            labelStructure += String.format("    {    .%s = %s (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)   },\r\n", locationType.getLocationType(), 
                                                                               locationType.getTypeCast(), 
                                                                               address, id);
        }
               
        // the image width
        labelStructure += String.format("    %d,\r\n", width);
        
        // the image height
        labelStructure += String.format("    %d,\r\n", height);
        
        // the compressed image size
        labelStructure += String.format("    %d,\r\n", compressedSize);
      
        // the uncompressed image size
        labelStructure += String.format("    %d,\r\n", uncompressedSize);
        
        // the color depth
        labelStructure += String.format("    %d\r\n", colorDepth);
        
        // The color depth line carries no trailing comma because it is the last member before the
        // closing brace.
        labelStructure += "};\r\n\r\n";
        
        return labelStructure;
    }
    
    /**
     * Gets the image structure and data.
     * 
     * @param label The image label.
     * @param compiler The compiler type.
     * @param memory The memory type.
     * @param image The image type.
     * @param compression The compression type.
     * @param id The graphics memory ID.
     * @param address The start address of image data.
     * @param width The image width.
     * @param height The image height.
     * @param compressedSize The compressed size of image.
     * @param uncompressedSize The uncompressed size of image.
     * @param colorDepth The color depth of image.
     * @return String.
     */
    public static String getImageStructure(String label,
				                         ProjectCompilerType  compiler,
				                         MemoryType    memory,
				                         ImageType     image,
				                         CompressionType compression,
				                         short         id,
				                         String       address,
				                         short         width,
				                         short         height,
				                         int    		compressedSize,
				                         int    		uncompressedSize,
				                         int    		colorDepth)
    {
    	// Width and height are shorts, so values above 32767 cannot be passed in either overload.
    	String labelStructure = String.format("const GFX_IMAGE_HEADER %s =\r\n{\r\n", label);

	    // the image type and compression type (CF_FLASH)
	    labelStructure += String.format("    %s,\r\n", GraphicsResource.getGraphicsResourceValue(memory, image, compression));
	
	    // the id (IM_MEMORY)
	    labelStructure += String.format("    %d,\r\n", id);
	
	    // The address text is inserted verbatim and no EDS_PMP base is added, so the caller must
	    // supply any base expression itself.
	    MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memory, compiler);
	    
	    // the union start address (unsigned int or pointer type)
        labelStructure += String.format("    {    .%s = %s %s    },\r\n", locationType.getLocationType(),
	                                                                     locationType.getTypeCast(),
                                                                         address);
	           
	    // the image width
	    labelStructure += String.format("    %d,\r\n", width);
	    
	    // the image height
	    labelStructure += String.format("    %d,\r\n", height);
	    
	    // the compressed image size
	    labelStructure += String.format("    %d,\r\n", compressedSize);
	  
	    // the uncompressed image size
	    labelStructure += String.format("    %d,\r\n", uncompressedSize);
        
	    // the color depth
	    labelStructure += String.format("    %d\r\n", colorDepth);
	    
	    labelStructure += "};\r\n\r\n";
	    
	    return labelStructure;
    }

    /**
     * Gets the image structure and data that will be used
     * when image is saved on flash.
     * 
     * @param label The image label.
     * @param image The image type.
     * @param compression The compression type.
     * @return String.
     */
    public static String getInternalImageStructure(String label,
                                                 ImageType image,
                                                 CompressionType compression)
    {
        // The pointer names __label, so the extern declaration emitted by getLabelStructure must
        // come before this structure in the output.
        String labelStructure = String.format("const IMAGE_FLASH %s =\r\n{\r\n    %s,\r\n    (FLASH_BYTE *)__%s\r\n};\r\n", label,
                                              GraphicsResource.getGraphicsResourceValue(MemoryType.FLASH, image, compression),
                                              label);
        
        return labelStructure;
    }

    /**
     * Gets the image structure and data that will be used
     * when image is saved on external memory (SPI flash, EEPROM, etc.).
     * 
     * @param label The image label.
     * @param startAddr The start address of image in the external memory.
     * @param memoryType The memory type.
     * @param image The image type.
     * @param compression The compression type.
     * @param externalMemoryID the external memory ID.
     * @return String.
     */
    public static String getExternalImageStructure(String label,
                                                 int startAddr,
                                                 MemoryType memoryType,
                                                 ImageType image,
                                                 CompressionType compression,
                                                 int externalMemoryID)
    {
        // Unlike the flash structures, the external structures are emitted without const.
        String sourceLine = String.format("IMAGE_EXTERNAL %s = \r\n{\r\n", label);
        
        // the source data for image
        sourceLine += "    ";
        
        sourceLine += GraphicsResource.getGraphicsResourceValue(memoryType, image, compression);
        
        sourceLine += ",\r\n";
        
        // the unique ID attributed to the external memory device
        // The memory ID prints with at least four hex digits, so 5 becomes 0x0005. Larger IDs
        // widen rather than truncate.
        sourceLine += String.format("    0x%04X,\r\n", externalMemoryID);
        
        // the start address of image in external memory
        if (memoryType != MemoryType.EDS_PMP)
        {
            // The closing brace is written together with the address, so nothing can be appended
            // to the structure after this line.
            sourceLine += String.format("    0x%08X\r\n};\r\n", startAddr);
        }
        else  // external parallel memory
        {
            // EDS_PMP uses the same base-macro offset as getImageStructure, selected by
            // externalMemoryID, so ID 2 adds GFX_EPMP_CS2_BASE_ADDRESS.
            sourceLine += String.format("    (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)\r\n};\r\n", startAddr,
                                                                                               externalMemoryID);
        }
        
        return sourceLine;
   }
        
    
    /**
     * Gets the font structure and data that will be used
     * when font is saved on flash.
     * 
     * @param label The font label.
     * @param compression The compression type.
     * @return String. 
     */
    public static String getInternalFontStructure(String label, CompressionType compression)
    {
        // Fonts reference __label without a cast, unlike the image form, which casts to a
        // FLASH_BYTE pointer.
        String labelStructure = String.format("const FONT_FLASH %s =\r\n{\r\n    %s,\r\n    __%s\r\n};\r\n", label,
                                GraphicsResource.getGraphicsResourceValue(MemoryType.FLASH, compression),
                                label);
       
        return labelStructure;
    }

    /**
     * Gets the font structure and data that will be used
     * when font is saved on external memory (SPI flash, EEPROM, etc.).
     * 
     * @param label The font label.
     * @param startAddr The start address of image in the external memory.
     * @param memoryType The memory type.
     * @param compression the compression type.
     * @param externalMemoryID the external memory ID.
     * @return String.
     */
    public static String getExternalFontStructure(String label, 
                                                  int startAddr, 
                                                  MemoryType memoryType, 
                                                  CompressionType compression, 
                                                  int externalMemoryID)
    {
        String sourceLine = String.format("FONT_EXTERNAL %s = \r\n{\r\n", label);
        
        // the source data for font
        sourceLine += "    ";
        
        // Same layout as the external image structure, but the resource value is built from memory
        // type and compression only.
        sourceLine += GraphicsResource.getGraphicsResourceValue(memoryType, compression);
        
        sourceLine += ",\r\n";
        
        // the unique ID attributed to the external memory device
        sourceLine += String.format("    0x%04X,\r\n", externalMemoryID);
        
        // the start address of image in external memory
        if (memoryType != MemoryType.EDS_PMP)
        {
            sourceLine += String.format("    0x%08X\r\n};\r\n", startAddr);
        }
        else  // external parallel memory
        {
            sourceLine += String.format("    (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)\r\n};\r\n", startAddr,
                                                                                               externalMemoryID);
        }
        
        return sourceLine;
    }
    
    /**
     * Gets the palette structure and data that will be used
     * when palette is saved on flash.
     * 
     * @param label The palette label.
     * @param size The palette size.
     * @param compression the compression type.
     * @return String.
     */
    public static String getInternalPaletteStructure(String label, int size, CompressionType compression)
    {
        String labelStructure = String.format("const PALETTE_FLASH %s =\r\n{\r\n", label);
        
        // The generator is unseeded, so the palette id differs on every run and the generated
        // source is not reproducible.
        Random id = new Random();
          
        // compression type if it is the case
        labelStructure += "    ";
        
        labelStructure += GraphicsResource.getGraphicsResourceValue(MemoryType.FLASH, compression);
        
        labelStructure += ",\r\n";
        
        // the palette header
        labelStructure += "    {\r\n";
        
        // nextInt(0xFFFF) yields 0 to 0xFFFE. Formatter prints a negative short as its 16-bit
        // two's complement, so the id is always four hex digits.
        labelStructure += String.format("        0x%04X,        // id\r\n", (short) id.nextInt(0xFFFF));
        
        // The size is printed in decimal as the number of palette entries.
        labelStructure += String.format("        %d             // number of entries\r\n", size);
        
        labelStructure += "    },\r\n";
          
        // the address of the palette data
        // The entry address refers to label_Data, which must be a symbol visible where this
        // structure is compiled.
        labelStructure += String.format("    (void *)%s_Data       // entry address\r\n};\r\n", label);
        
        return labelStructure;
    }

    /**
     * Gets the palette structure and data that will be used
     * when palette is saved on external memory (SPI flash, EEPROM, etc.).
     * 
     * @param label The palette label.
     * @param startAddr The start address of image in the external memory.
     * @param memoryType The memory type.
     * @param compression the compression type.
     * @param externalMemoryID the external memory ID.
     * @return String.
     */
    public static String getExternalPaletteStructure(String label,
                                                 int startAddr,
                                                 MemoryType memoryType,
                                                 CompressionType compression,
                                                 int externalMemoryID)
    {
        String sourceLine = String.format("PALETTE_EXTERNAL %s = \r\n{\r\n", label);
        
        // the source data for palette
        sourceLine += "    ";
        
        sourceLine += GraphicsResource.getGraphicsResourceValue(memoryType, compression);
        
        sourceLine += ",\r\n";
        
        // the unique ID attributed to the external memory device
        sourceLine += String.format("    0x%04X,\r\n", externalMemoryID);
        
        // the start address of image in external memory
        // EDS_PMP again offsets the address from the base macro chosen by externalMemoryID. Other
        // memory types print the plain eight-digit address.
        if (memoryType != MemoryType.EDS_PMP)
        {
            sourceLine += String.format("    0x%08X\r\n};\r\n", startAddr);
        }
        else  // external parallel memory
        {
            sourceLine += String.format("    (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)\r\n};\r\n", startAddr,
                                                                                               externalMemoryID);
        }
        
        return sourceLine;
    }
}
