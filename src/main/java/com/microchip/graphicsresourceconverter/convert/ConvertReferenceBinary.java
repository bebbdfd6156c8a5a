/*
 * Writes one binary reference file that describes every resource in a ResourceList as stored in
 * external memory, rather than the resource data itself. createFile derives the output name from
 * the given file and opens a single stream. Five private methods then append records to that
 * stream in a fixed order: bitmaps, JPEGs, fonts, palettes, raw binaries. Each record is built by
 * ResourceBinaryReference from the resource plus measured values such as dimensions, sizes or
 * colour counts. The external memory ID and the controller and padding settings are set once in
 * the constructor and are shared by every section.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.ResourceBinaryReference;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConvertReferenceBinary
{	
	/**
	 * Memory ID written into every record; it is narrowed to short for all sections except fonts,
	 * which take it as an int.
	 */
	private int externalMemoryID				= 0;																					
	private ProjectGfxControllerType gfxControllerType 	                         	= ProjectGfxControllerType.BitsPerPixel_16;
	private ProjectBitmapPaddingType bitmapPaddingType              = ProjectBitmapPaddingType.PADDING;



	/**
	 * Replaces the field defaults with the project's controller type and padding type, which
	 * decide how bitmaps and palettes are decoded and sized.
	 */
	public ConvertReferenceBinary(int id, ProjectConfiguration configuration) 
	{
		this.externalMemoryID = id;
		this.gfxControllerType = configuration.getGraphicsContollerType();
		this.bitmapPaddingType = configuration.getBitmapPaddingType();
	}

	
	public void createFile(ResourceList list, File file) throws IOException
	{
		// get the file string
		String fileName = file.getAbsolutePath();
		
		// The file name's extension is dropped, if it has one. For example, "/out/res.h"
		// becomes "/out/res_reference.bin".
		int dotPos = fileName.lastIndexOf(".");
		// A dot only counts as an extension when it follows the last separator, so "/out.d/res"
		// keeps its name and becomes "/out.d/res_reference.bin"; with no dot and no separator both
		// indexes are -1 and nothing is cut.
		if (dotPos > fileName.lastIndexOf(File.separatorChar))
			fileName = fileName.substring(0, dotPos);
		fileName = fileName + "_reference.bin";

		File refBinFile = new File(fileName);

		// The records are appended back to back with no separators or counts written here, so a
		// reader must rely on the section order below.
		FileOutputStream  output = new FileOutputStream(refBinFile);
		try {
	
			createBitmapSource(output, list);
			createJPEGSource(output, list);
			createFontSource(output, list);
			createPaletteSource(output, list);
			createRawBinarySource(output, list);
		
		} finally {
			// Closing in finally releases the stream even when a section throws, which leaves a
			// partly written file on disk.
			output.close();
		}
	}
	



	/********************************************************************************************************************
	 * private functions
	 ********************************************************************************************************************/
	private void createBitmapSource(FileOutputStream output, ResourceList list) throws IOException
	{
		ResourceList bitList = list.getBitmapList();
				
		// add a bitmap description
		if (bitList.size() == 0)
			return;

		
    	// Each bitmap is converted to its binary form and decoded again, so the record can carry
    	// both the stored file length and the image properties.
    	for (int i = 0 ; i < bitList.size() ; i++)
    	{
    		ResourceIdentifier id = bitList.get(i);
   		
    		byte[] binaryStruct = new byte[0];

    		GraphicsCompressionType compressionType = id.getCompressionType();
    		
    		try
    		{
    			// get the binary file
    			File binaryFile = ConvertBinary.createFile(id, list, this.gfxControllerType, this.bitmapPaddingType);
    			
    			// create an image for querying image properties
        		Bitmap bitmap = new Bitmap(id.getFile(), this.gfxControllerType, this.bitmapPaddingType);
        		
        		// compression size
        		int compressedSize = 0;
        		
        		// calculate the compressed size
        		switch(compressionType)
        		{
        			// For IPU the compressed size is the buffer length alone, while RLE adds the
        			// header size and the palette size; NONE leaves it at 0.
        			case IPU:
        				compressedSize = ResourceCompressionIPU.compressBuffer(id, list, this.gfxControllerType, this.bitmapPaddingType).length;
        				break;
        				
        			case RLE:
        				compressedSize = ResourceCompressionRLE.compressBuffer(id, this.gfxControllerType).length;
        				compressedSize += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
        				compressedSize += bitmap.getColorPaletteSize();
        				break;
        				
        			case NONE:
        			default:
        				break;
        		}

    			
    			// get the palette ID
    			int paletteID = -1;
    			// The cast assumes every entry in the bitmap list is a ResourceBitmapIdentifier;
    			// any failure here is caught below and rethrown as an IOException.
    			ResourcePaletteIdentifier paletteIdentifier = ((ResourceBitmapIdentifier)id).getPaletteResource();
    			if (paletteIdentifier != null)
    				paletteID = paletteIdentifier.getPaletteID() & 0xffff;
    			
    			// image has a palette if a palette resource is assigned; 16 is the palette flag bit
    			int  bitmapCompression = 0;
    			// The 0xffff mask keeps an assigned ID in the range 0 to 65535, so -1 can only
    			// mean no palette. For example, palette 3 gives flag 16 and ID 3, and no palette
    			// gives flag 0 and ID 0.
    			if (paletteID != -1)
    				bitmapCompression = bitmapCompression | 16;
    			else
    				paletteID = 0;
    			
    			// get the binary reference structure
    			binaryStruct = ResourceBinaryReference.getBitmapImageStructure( id, 
    																			(short)this.externalMemoryID,
    																			bitmap.getWidth(),
    																			bitmap.getHeight(),
    																			compressedSize,
    																			(int)binaryFile.length(),
    																			bitmap.getBitsPerPixel(),
    																			(byte)bitmapCompression,
    																			paletteID);
    		}
    		catch (Exception e)
    		{
    			// Only the message is kept; the original exception's type and stack trace are not
    			// passed on.
    			throw new IOException(e.getMessage());
    		}
    		
    		// and write the structure to the file    			
   			output.write(binaryStruct);
    	}
	}


	private void createJPEGSource(FileOutputStream output, ResourceList list) throws IOException
	{
		
		ResourceList jpegList = list.getJPEGList();
		
		// add a JPEG description
		if (jpegList.size() == 0)
			return;

    	for (int i = 0 ; i < jpegList.size() ; i++)
    	{
    		ResourceIdentifier id = jpegList.get(i);
    		
    		byte[] binaryStruct = new byte[0];
        	// A JPEG that fails to load or describe stops the file, as a bitmap does.
        	try
    		{
    			File jpegFile = id.getFile();
    			// The JPEG is opened only to read its width and height, which are narrowed to
    			// short for the record.
    			JPEG jpeg = new JPEG(jpegFile);
    			
    			
    			binaryStruct = ResourceBinaryReference.getJEGImageStructure(id,
    																		(short)this.externalMemoryID,
    																		(short)jpeg.getWidth(), 
    																		(short)jpeg.getHeight());
    			
    		} catch (Exception e) {
    			throw new IOException(e.getMessage());
    		}
    		
   			output.write(binaryStruct);
    	} 
	}	
	

	private void createFontSource(FileOutputStream output, ResourceList list) throws IOException
	{
		// add a font description
		ResourceList fontList = list.getAllFontList();
		if (fontList.size() == 0)
			return;

    	for (int i = 0 ; i < fontList.size() ; i++)
    	{
    		// No try block wraps this loop, so only an IOException or an unchecked exception from
    		// the cast or from getFontStructure can leave it. Fonts are always described with
    		// compression NONE.
    		ResourceFontIdentifier id = (ResourceFontIdentifier)fontList.get(i);
    		
    		byte[] binaryStruct = new byte[0];
        	
   			binaryStruct = ResourceBinaryReference.getFontStructure(id, GraphicsCompressionType.NONE, externalMemoryID);
    		
   			output.write(binaryStruct);
    	} 
	}
	
	
	
	private void createPaletteSource(FileOutputStream output, ResourceList list) throws IOException
	{
		// create the palette source
		ResourceList paletteList = list.getPaletteList();
		
    	if (paletteList.size() == 0)
    		return;
    	
    	for (int i = 0 ; i < paletteList.size() ; i++)
    	{
    		ResourceIdentifier id = paletteList.get(i);
   		
    		byte[] binaryStruct = new byte[0];

    		try
    		{
    			// The palette file is decoded with the controller type, and only its colour count
    			// goes into the record.
    			Palette palette = new Palette(id.getFile(), gfxControllerType);

    			binaryStruct = ResourceBinaryReference.getPaletteStructure(id, (short)externalMemoryID, palette.getNumberofColors());
    		} catch (Exception e) {
    			throw new IOException(e.getMessage());
    		}
    		
   			output.write(binaryStruct);
    	} 
    	
	}

	
	private void createRawBinarySource(FileOutputStream output, ResourceList list) throws IOException
	{
		// add a raw binary description
		ResourceList binaryList = list.getRawBinaryList();
		if (binaryList.size() == 0)
			return;

    	for (int i = 0 ; i < binaryList.size() ; i++)
    	{
    		ResourceIdentifier id = binaryList.get(i);
   		
    		byte[] binaryStruct = new byte[0];

    		try
    		{
    			// get the binary file
    			File binaryFile = id.getFile();
    			
    			// The recorded size is the source file's length on disk, cast to int.
    			binaryStruct = ResourceBinaryReference.getBinaryStructure(id, (short)externalMemoryID, (int)binaryFile.length());
    			
    		} catch (Exception e) {} 
	
   			// A failure above is swallowed, which leaves binaryStruct empty, so no bytes are
   			// written for that entry and the loop goes on.
   			output.write(binaryStruct);
    	} 
		
	}
}
