package com.microchip.project.grp;

import com.microchip.bitmap.Bitmap;
import com.microchip.bitmap.BitmapException;
import com.microchip.common.GraphicsModelType;
import com.microchip.jpeg.JPEG;
import com.microchip.palette.Palette;
import com.microchip.resource.common.ResourceBitmapIdentifier;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.common.ResourceJPEGIdentifier;
import com.microchip.resource.common.ResourceList;
import com.microchip.resource.common.ResourcePaletteIdentifier;

import java.io.File;
import java.io.FileInputStream;

/**
 * This class is used to load TGE projects.
 */
public class ProjectGRPLoad 
{
    /**
     * Loads the TGE project file given the filename. 
     * 
     * @param fileName The project file name
     * @return ResourceList Project resources.
     * @throws Exception If the file cannot be read or a resource cannot be loaded.
     */
    public ResourceList load(String fileName) throws Exception
    {
        // If anything below throws, the error goes to the caller, so a failed load never
        // yields a partial list.
        ResourceList resourceList = new ResourceList();
        
        try
        {
	        // open the input stream
	        File projectFile =  new File(fileName);
	        // Every read advances the stream, so the record count must be read first and the
	        // records must follow in file order.
	        FileInputStream inputStream = new FileInputStream(projectFile);
	        try
	        {
	            // retrieve the number of records
	            int numberOfRecords =  getNumberOfRecords(inputStream);
	            
	            // create local array
	            ProjectGRPObject[] records = new ProjectGRPObject[numberOfRecords];
	            
	            // get all records
	            for(int i = 0; i < numberOfRecords; i++)
	                records[i] = getRecord(inputStream);
	            
	            // load all supported resources
	            resourceList = createResourceList(records, projectFile.getAbsoluteFile().getParent());
	        }
	        finally
	        {
	            // close the input stream
	            inputStream.close();
	        }
	        
        }
        catch(Exception e)
        {
             throw e;
        }        
        
        return resourceList;
    }
    
    /**
     * Gets the number of records to read.
     * 
     * @param inputStream The FileInputStream.
     * @return Number of records.
     * @throws Exception
     */
    private int getNumberOfRecords(FileInputStream inputStream) throws Exception
    {
		// retrieve the number of records
		return getInt(inputStream);
    }
    
    /**
     * Gets one record.
     * 
     * @param inputStream The FileInputStream.
     * @return Project record.
     * @throws Exception
     */
    private ProjectGRPObject getRecord(FileInputStream inputStream) throws Exception
    {
        // Fields are read in file layout order: file name, filter name, 32-bit type, 16-bit size,
        // first and last character, then the optional font block.
        ProjectGRPObject record = new ProjectGRPObject();

        // get the file name
        record.fileName = getString(inputStream);
        
        // get the filter name
        record.filterName = getString(inputStream);
        
        // get the type
        record.type = getInt(inputStream);
        
        // get the size in bytes
        record.size = getShort(inputStream);
        
        // get the first character
        record.firstChar = getCharacter(inputStream);
        
        // get the last character
        record.lastChar = getCharacter(inputStream);
        
        // Bitmap, JPEG and palette records skip a LogFont.SIZE_BYTES block. Font records read
        // nothing past lastChar here.
        if(!record.isTypeFont())
        {
            inputStream.skip(LogFont.SIZE_BYTES);
        }
        
        return record;
    }
    
    /**
     * Creates the resource list taking into consideration the input stream array and the base path.
     * 
     * @param records The stream array.
     * @param basePath The base path.
     * @return ResourceList The resource list.
     * @throws Exception
     */
    private ResourceList createResourceList(ProjectGRPObject[] records, String basePath) throws Exception
    {
        ResourceList resourceList = new ResourceList();
        
        // add all images to the image array
        for(int i = 0; i < records.length; i++)
        {
            // Only bitmap, JPEG and palette records produce resources; font records are read but
            // dropped. Any exception from one resource aborts the whole list.
            if(records[i].type == ProjectGRPType.SET_BMP.getValue())
            {
                resourceList.add(getBitmapResource(records[i], basePath));
            }
            
            if(records[i].type == ProjectGRPType.SET_JPG.getValue())
            {
                ResourceIdentifier resource = getJPEGResource(records[i], basePath);
                resourceList.add(resource);
            }                
            
            if(records[i].type == ProjectGRPType.SET_PLT.getValue())
            {
                ResourceIdentifier resource = getPaletteResource(records[i], basePath);
                resourceList.add(resource);
            }
        }
        
        return resourceList;
    }
    
    /**
     * Gets the bitmap resource.
     * 
     * @param record Project record.
     * @param basePath The base path.
     * @return ResourceIdentifier The bitmap resource.
     * @throws Exception
     */
    private ResourceIdentifier getBitmapResource(ProjectGRPObject record, String basePath) throws Exception
    {
        // import file path
        String fileName = basePath + "/"+ record.fileName;
        
        // construct the file
        File inputFile = new File(fileName);
        
        // file label
        String fileLabel = inputFile.getName().substring(0, inputFile.getName().lastIndexOf('.'));
        // The label is the file name without its last extension, with spaces replaced: "my
        // logo.bmp" becomes "my_logo". A name without a dot makes substring throw.
        fileLabel = fileLabel.replace(' ', '_');
                
        // file description
        String fileDescription = "N/A";
        
        // The bitmap is decoded at 16 bits per pixel only to obtain its description. A
        // BitmapException is rethrown as a plain Exception carrying only the message.
        try
        {
            // create bitmap
            Bitmap bitmap = new Bitmap(inputFile, GraphicsModelType.BitsPerPixel_16);            
            
            // get bitmap description
            fileDescription = bitmap.getDescription();
        }
        catch(BitmapException e)
        {
            throw new Exception(e.getMessage());
        }
        
        // create resource identifier for bitmap
        return new ResourceBitmapIdentifier(inputFile, fileLabel, fileDescription);
    }
    
    /**
     * Gets the JPEG resource.
     * 
     * @param record Project record.
     * @param basePath The base path.
     * @return ResourceIdentifier The JPEG resource.
     * @throws Exception
     */
    private ResourceIdentifier getJPEGResource(ProjectGRPObject record, String basePath) throws Exception
    {
        // import file path
        String fileName = basePath + "/"+ record.fileName;
        
        // construct file
        File inputFile = new File(fileName);
        
        // file label
        String fileLabel = inputFile.getName().substring(0, inputFile.getName().lastIndexOf('.'));
        fileLabel = fileLabel.replace(' ', '_');
        
        // create jpeg
        JPEG jpeg = new JPEG(inputFile);
        
        // file description
        String fileDescription = jpeg.getDescription();
        
        // create resource identifier for jpeg
        return new ResourceJPEGIdentifier(inputFile, fileLabel, fileDescription);
    }
    
    /**
     * Gets the palette resource.
     * 
     * @param record Project record.
     * @param basePath The base path.
     * @return ResourceIdentifier The palette resource.
     * @throws Exception
     */
    private ResourceIdentifier getPaletteResource(ProjectGRPObject record, String basePath) throws Exception
    {
        // import file path
        String fileName = basePath + "/"+ record.fileName;
        
        // construct file
        File inputFile = new File(fileName);
        
        // file label
        String fileLabel = inputFile.getName().substring(0, inputFile.getName().lastIndexOf('.'));
        fileLabel = fileLabel.replace(' ', '_');
        
        // create palette
        Palette palette = new Palette(inputFile, GraphicsModelType.BitsPerPixel_16);  
        
        // palette description
        String fileDescription = palette.getDescription();
        
        // create resource identifier for palette
        return new ResourcePaletteIdentifier(inputFile, fileLabel, fileDescription);
    }
    
    /**
     * Gets the string using input stream.
     * 
     * @param inputStream The FileInputStream.
     * @return String The string.
     * @throws Exception
     */
    private String getString(FileInputStream inputStream) throws Exception
    {
        // read the string marker
        if(inputStream.read() != 0xFF) return null;
        
        // All three marker bytes must match in order. On a mismatch null is returned, and the
        // bytes already read stay consumed.
        if(inputStream.read() != 0xFE) return null;
        
        if(inputStream.read() != 0xFF) return null;
        
        // The length is a single byte, so a string holds at most 255 characters. At end of stream
        // read returns -1 and the array allocation throws.
        int length = inputStream.read();
        
        char[]  characters = new char[length];
        
        // get the characters
        for(int i = 0; i < length; i++)
        {
        	characters[i] = (char)inputStream.read();
        	// Each character takes two bytes, low byte first, so 0x41 0x00 gives 'A'.
        	characters[i] += ((char) inputStream.read() << 8);
        }
        
        String string = new String(characters);
        
        return string;
    }
    
    /**
     * Gets the integer using input stream.
     * 
     * @param inputStream The FileInputStream.
     * @return Integer.
     * @throws Exception
     */
    private int getInt(FileInputStream inputStream) throws Exception
    {
		int value = 0;
		
		// read a little-endian 32-bit value
		value = inputStream.read();
		// Bytes 0x10 0x02 0x00 0x00 give 0x210, which is 528. A top byte of 0x80 or more overflows
		// to a negative int, which makes the record array allocation throw.
		value += inputStream.read() * 0x100;
		value += inputStream.read() * 0x10000;
		value += inputStream.read() * 0x1000000;
		
		return value;
    }
    
    /**
     * Gets the short using input stream.
     * 
     * @param inputStream The FileInputStream.
     * @return Short.
     * @throws Exception
     */
    private short getShort(FileInputStream inputStream) throws Exception
    {
		int value = 0;
		
		// read a little-endian 16-bit value
		value = inputStream.read();
		value += inputStream.read() * 0x100;
		
		// Bytes 0x34 0x12 give 0x1234. Results of 0x8000 and above become negative after the cast.
		return (short) value;
    }
    
    /**
     * Gets the character using input stream.
     * 
     * @param inputStream The FileInputStream.
     * @return Character.
     * @throws Exception
     */
    private char getCharacter(FileInputStream inputStream) throws Exception
    {
		int value = 0;
		
		// read a little-endian 16-bit value
		value = inputStream.read();
		value += inputStream.read() * 0x100;
		
		// Same layout as getShort, but the char cast keeps the value unsigned, from 0 to 0xFFFF.
		return (char) value;    
    }
}
