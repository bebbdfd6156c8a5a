package com.microchip.resource.compression;

import com.microchip.bitmap.BitmapBody;
import com.microchip.common.CompressionType;
import com.microchip.common.GraphicsModelType;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.common.ResourceType;
import com.microchip.rle.RLE;
import com.microchip.rle.RLEType;

import java.io.File;
import java.io.FileOutputStream;

public class ResourceCompressionRLE {
	
	private GraphicsModelType gfxModel;	

	public ResourceCompressionRLE(GraphicsModelType gfxModel){	
		this.gfxModel=gfxModel;		
	}
	
	
	public File compress(ResourceIdentifier id) throws Exception{
		
		byte compressedBuffer[];
		
		// Shared path, so each call overwrites the file from the previous one.
		File compFile = new File("grc_temp_dir/temp.rle");
		
		if (id.getType() == ResourceType.TYPE_BITMAP) {
			BitmapBody bitmapBody = new BitmapBody(id.getFile(), gfxModel);
			// Only 4 and 8 bpp can be encoded. The identifier's compression is reset to none
			// before throwing, so the failure also changes the identifier.
			if(bitmapBody.getResourceBitCount()!=8 && bitmapBody.getResourceBitCount()!=4){
				id.setCompressionType(CompressionType.COMP_NONE);
				throw new Exception("Bitmap bpp must 4 or 8 bpp");
			}
			
			RLEType rleType = RLEType.RLE8;
			if(bitmapBody.getResourceBitCount()==4)
				rleType = RLEType.RLE4;
			
			FileOutputStream fs = new FileOutputStream(compFile);
			
			// Rows are the body size divided by bytes per row. Each row is encoded separately, so
			// runs never cross a row boundary.
			int numberOfVLines = bitmapBody.getSize()/bitmapBody.getWidthBytes();
			for(int vLine=0;vLine<numberOfVLines;vLine++){
				byte data[] = bitmapBody.getHorizationalLine(vLine);
				compressedBuffer = RLE.encode(data, rleType);
				fs.write(compressedBuffer);
			}
			
			fs.close();
			
			return compFile;
		}
		else{
			// Non-bitmap resources throw before any file is created.
			throw new Exception("Other Resources not supported");
		}
	}
	
	
}
