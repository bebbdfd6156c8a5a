package com.microchip.convert;

import com.microchip.bitmap.Bitmap;
import com.microchip.common.CompilerType;
import com.microchip.common.CompressionType;
import com.microchip.common.FormatType;
import com.microchip.common.GraphicsModelType;
import com.microchip.common.ImageType;
import com.microchip.common.MCHPSource;
import com.microchip.common.MemoryType;
import com.microchip.fontfilter.FontFilter;
import com.microchip.fontfilter.FontFilterPharse;
import com.microchip.resource.ResourceImageCArray;
import com.microchip.resource.common.ResourceFontIdentifier;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.common.ResourceList;
import com.microchip.resource.compression.ResourceCompressionIPU;
import com.microchip.resource.compression.ResourceCompressionRLE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a C source file that declares one structure per resource in the list, grouped into
 * sections, all referring to data at start addresses in the given memory.
 */
public class ConvertReferenceSource {
	private CompilerType type = CompilerType.C30;
	private int externalMemoryID;
	private MemoryType memoryType;
	private GraphicsModelType gfxModel = GraphicsModelType.BitsPerPixel_16;
	
	/**
	 * The constructor always overwrites the compiler and graphics-model field defaults. The memory
	 * type is EDS_PMP only for the EDS_EPMP format; every other format maps to EXTERNAL.
	 */
	public ConvertReferenceSource (	CompilerType compiler,
									FormatType format,
									int id,
									GraphicsModelType gfxModel){
		this.type = compiler;
		this.externalMemoryID = id;
		
		if (format == FormatType.EDS_EPMP){
			memoryType = MemoryType.EDS_PMP;
		}else{
			memoryType = MemoryType.EXTERNAL;
		}
		this.gfxModel =  gfxModel;
	}
	
	/**
	 * Output goes next to the input file with the extension replaced, e.g. "/x/res.xml" becomes
	 * "/x/res.c". Sections are written in this order: font phrases, bitmaps, JPEGs, fonts,
	 * palettes, raw binary.
	 */
	public void createFile(ResourceList list, File file) throws IOException{
		
        //Create the target filename
		String fileName = file.getAbsolutePath();
		
		//Remove the existing file extension
		int dotPos = fileName.lastIndexOf(".");
		// Only the text after the last dot of the file name is dropped, so "a.b.xml" becomes
		// "a.b"; a name without a dot is kept whole.
		if (dotPos > fileName.lastIndexOf(File.separatorChar))
			fileName = fileName.substring(0, dotPos);
		
		//Add the new file extension
		fileName += ".c";
		
		//Create a file object pointing to set name
		File refCFile = new File(fileName);
		
		//Open a file stream to the file
		FileOutputStream output = new FileOutputStream (refCFile);
		try {
			ConvertCArray sourceBlock = new ConvertCArray();

			//Write the file header block
			sourceBlock.createFileBlockHeaderLicenseAggreement(refCFile.getName(), output, this.type);
			output.write("\r\n".getBytes());
			
			//Create the dependency list
			sourceBlock.createDependencies(output);
			output.write("\r\n".getBytes());
			
			//Create the font pharses
			createFontPharses(output, list);
			
			//Create the bitmap arrays
			createBitmapSource(output, list);
			
			//Create the JPEG arrays
			createJPEGSource(output, list);
			
			//Create the font arrays
			createFontSource(output, list);
			
			//Create the palette arrays
			createPaletteSource(output, list);
			
			//Create the raw binary arrays
			createRawBinarySource(output, list);
		} finally {
			output.close();
		}
	}
	
	/**
	 * Uncompressed bitmaps get an external structure pointing at their start address. Compressed
	 * bitmaps get a full image structure with dimensions and sizes, which means the bitmap must be
	 * loaded and compressed here.
	 */
	private void createBitmapSource(FileOutputStream output, 
									ResourceList list) throws IOException{
		//Get the bitmap list
		ResourceList bitList = list.getBitmapList();

		// An empty list writes nothing, not even the section header.
		if (bitList.size() == 0){ //Do we have any bitmap
			return; //No bitmaps to create
		}
	
		output.write(MCHPSource.getSection("BITMAPS").getBytes());
		output.write("\r\n".getBytes());

		//Proccess each bitmap 
		for (int i = 0; i < bitList.size(); i++){
			
			//Get each bitmap
			ResourceIdentifier id = (ResourceIdentifier)bitList.get(i);
			
			//Create an output line
			String sourceLine = new String();
			
			//Get the comment block to associate with the array
			ResourceImageCArray commentBlock = new ResourceImageCArray(id);
			output.write(commentBlock.getArrayStructureCommentBlock().getBytes());
			
			//Get the compression type
			CompressionType compressionType = id.getCompressionType();
			
			// COMP_NONE needs no pixel data, only the address, so no file is read for it.
			if (compressionType == CompressionType.COMP_NONE){
				//Create the array for the external structure
				sourceLine = ResourceImageCArray.getExternalImageStructure(id.getLabel(), 
																			id.getStartAddress(), 
																			memoryType, 
																			ImageType.IMG_BITMAP, 
																			CompressionType.COMP_NONE,
																			externalMemoryID);
			} else {	
				// Any failure while loading or compressing is rethrown as an IOException carrying
				// only the message, so the original exception type and stack are lost.
				try{
					
					//Create the binary file
					File binaryFile = ConvertBinary.createFile(id, this.gfxModel);
					
					Bitmap bitmap = new Bitmap (id.getFile(), gfxModel);
					
					File compressedFile = null;
					
					// The size stays 0 for any compression type other than IPU or RLE. The
					// uncompressed size passed on is the length of the binary file created above.
					int compressedSize = 0;
					
					//If using IPU 
					if (compressionType == CompressionType.COMP_IPU){
						ResourceCompressionIPU ipu = new ResourceCompressionIPU(this.gfxModel);
						compressedFile = ipu.compress(id);	
						compressedSize = (int)compressedFile.length();
					}
					
					//If using RLE
					if (compressionType == CompressionType.COMP_RLE){
						ResourceCompressionRLE rle = new ResourceCompressionRLE(this.gfxModel);
						compressedFile = rle.compress(id);	
						compressedSize = (int)compressedFile.length();
						// For RLE the reported size is the compressed length plus 6 plus the
						// bitmap's palette size, e.g. 1000 + 6 + 32 = 1038. IPU reports the
						// compressed file length alone.
						compressedSize += 6 + 
											bitmap.getColorPaletteSize(); //RLE CLUT size
					}
					
					//Create an array for an internal structure
					sourceLine = ResourceImageCArray.getImageStructure(	id.getLabel(),
																		type,
																		memoryType,
																		ImageType.IMG_BITMAP,
																		compressionType,
																		(short)externalMemoryID,
																		id.getStartAddress(),
																		bitmap.getWidth(),
																		bitmap.getHeight(),
																		compressedSize,
																		(int)binaryFile.length(),
																		bitmap.getBitsPerPixel());

				}catch (Exception ex){
					throw new IOException(ex.getMessage());		
				}
			}
			//Add the bitmap to the file
			output.write(sourceLine.getBytes());
		}
	}
	
	/**
	 * JPEGs are always emitted as external, uncompressed image structures.
	 */
	private void createJPEGSource(	FileOutputStream output, 
									ResourceList list) throws IOException{
		//Get the JPEG list
		ResourceList jpegList = list.getJPEGList();

		if (jpegList.size() == 0){ //Do we have any JPEGs
			return; //No JPEGs to create
		}
	
		output.write(MCHPSource.getSection("JPEGS").getBytes());
		output.write("\r\n".getBytes());

		//Proccess each JPEG 
		for (int i = 0; i < jpegList.size(); i++){
			
			//Get each JPEG
			ResourceIdentifier id = (ResourceIdentifier)jpegList.get(i);
			
			//Create an output line
			String sourceLine = new String();
			
			//Get the comment block to associate with the array
			ResourceImageCArray commentBlock = new ResourceImageCArray(id);
			output.write(commentBlock.getArrayStructureCommentBlock().getBytes());
			
			//Create an array for the external structure
			sourceLine = ResourceImageCArray.getExternalImageStructure(id.getLabel(), 
																		id.getStartAddress(), 
																		memoryType, 
																		ImageType.IMG_JPEG, 
																		CompressionType.COMP_NONE,
																		externalMemoryID);
			//Add the JPEG to the file
			output.write(sourceLine.getBytes());
		}
	}
	
	/**
	 * Fonts come from the flattened font list and are always external and uncompressed.
	 */
	private void createFontSource(FileOutputStream output, 
									ResourceList list) throws IOException{
		
		//Get flat list of all fonts
		ResourceList fontList = list.getAllFontList();
		
		if (fontList.size() == 0){ //Do we have any fonts
			return; //No fonts 
		}

		output.write(MCHPSource.getSection("FONTS").getBytes());
		output.write("\r\n".getBytes());
		
		//Proccess each resource
		for (int i = 0; i < fontList.size(); i++){
			
			ResourceIdentifier id = (ResourceIdentifier)fontList.get(i);
			
			//Create an output line
			String sourceLine = new String();
			
			//Get the comment block to associate with the array
			ResourceImageCArray commentBlock = new ResourceImageCArray(id);
			output.write(commentBlock.getArrayStructureCommentBlock().getBytes());
			
			sourceLine = ResourceImageCArray.getExternalFontStructure(id.getLabel(), 
																		id.getStartAddress(), 
																		memoryType, 
																		CompressionType.COMP_NONE, 
																		externalMemoryID);
			
			//Add line to the file
			output.write(sourceLine.getBytes());
		}
	}
	
 	/**
 	 * Palettes are always external and uncompressed.
 	 */
 	private void createPaletteSource(FileOutputStream output, 
									ResourceList list) throws IOException{
 		
		//Get the palette list
		ResourceList paletteList = list.getPaletteList();
		
		if (paletteList.size() == 0){ //Do we have any palettes
			return; //No palette 
		}
		
		output.write(MCHPSource.getSection("Palettes").getBytes());
		output.write("\r\n".getBytes());
		
		//Proccess each palette 
		for (int i = 0; i < paletteList.size(); i++){
			
			//Get each palette
			ResourceIdentifier id = (ResourceIdentifier)paletteList.get(i);
			
			//Create an output line
			String sourceLine = new String();
			
			//Get the comment block to associate with the array
			ResourceImageCArray commentBlock = new ResourceImageCArray(id);
			output.write(commentBlock.getArrayStructureCommentBlock().getBytes());
			
			sourceLine = ResourceImageCArray.getExternalPaletteStructure(id.getLabel(),
																			id.getStartAddress(),
																			memoryType,
																			CompressionType.COMP_NONE,
																			externalMemoryID);
			//Add the palette to the file
			output.write(sourceLine.getBytes());
		}
	}
 	
 	/**
 	 * Writes the phrase text of every font filter ahead of all resource structures.
 	 */
 	private void createFontPharses(FileOutputStream output, 
			 						ResourceList list) throws IOException{
 		//Get flat list of all fonts
		ResourceList fontList = list.getAllFontList();
	
		if (fontList.size() == 0){ //Do we have any fonts
			return; 
		}
		
		for (int i = 0; i < fontList.size(); i++){
			// Every entry in the flat font list must be a ResourceFontIdentifier; any other type
			// throws ClassCastException.
			ResourceFontIdentifier id = (ResourceFontIdentifier)fontList.get(i);
		 	
			//Get the font filter and write each font pharse
			FontFilter filter = id.getFontFilter();
			
			// A font gets a section header, labelled with its own label, only if it has at least
			// one phrase.
			if (filter.getFontPharseSize() > 0){
				output.write(MCHPSource.getSection(id.getLabel()).getBytes());
				output.write("\r\n".getBytes());
			}
			
			for (int idx = 0; idx < filter.getFontPharseSize(); idx++){
				FontFilterPharse pharse = filter.getFontPharse(idx);
				output.write(pharse.getPharse().getBytes());
			}
		}
 	}
 	
	/**
	 * Raw binary resources are emitted as external image structures with the same arguments as
	 * JPEGs.
	 */
	private void createRawBinarySource(	FileOutputStream output,
									ResourceList list) throws IOException{
		
		//Get flat list of all raw binary files
		ResourceList binaryList = list.getRawBinaryList();
		
		//Check to see if we have any raw binary images
		if (binaryList.size() == 0){ //Do we have any raw binary files
			return; //No raw binary files 
		}

		output.write(MCHPSource.getSection("Raw Binary").getBytes());
		output.write("\r\n".getBytes());
		
		for (int i = 0; i < binaryList.size(); i++){
			
			ResourceIdentifier id = (ResourceIdentifier)binaryList.get(i);
			
			//Create an output line
			String sourceLine = new String();
			
			//Get the comment block to associate with the image
			ResourceImageCArray commentBlock = new ResourceImageCArray(id);
			output.write(commentBlock.getArrayStructureCommentBlock().getBytes());
			
			sourceLine = ResourceImageCArray.getExternalImageStructure(id.getLabel(), 
																		id.getStartAddress(), 
																		memoryType, 
																		ImageType.IMG_JPEG, 
																		CompressionType.COMP_NONE, 
																		externalMemoryID);
			
			//Add line to the file
			output.write(sourceLine.getBytes());
		}
	}
}
