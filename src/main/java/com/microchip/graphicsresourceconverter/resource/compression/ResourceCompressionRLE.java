/*
 * Run-length encodes a bitmap resource. BitmapBody loads it for the controller model, and its bit
 * depth picks RLE4 or RLE8. Each horizontal line is encoded on its own and the results are joined,
 * so no run crosses a line. Non-bitmap resources and other bit depths throw.
 */
package com.microchip.graphicsresourceconverter.resource.compression;

import com.microchip.graphicsresourceconverter.bitmap.BitmapBody;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.graphicsresourceconverter.rle.RLE;
import com.microchip.graphicsresourceconverter.rle.RLEType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.ByteArrayOutputStream;

public class ResourceCompressionRLE {
	
	/**
	 * Encodes the bitmap row by row and returns the encoded bytes.
	 */
	public static byte[] compressBuffer(ResourceIdentifier id, ProjectGfxControllerType gfxModel) throws Exception{
		
		byte compressedBuffer[];
		
		if (id.getType() == ResourceType.TYPE_BITMAP) {
			BitmapBody bitmapBody = new BitmapBody(id.getFile(), gfxModel);
			if(bitmapBody.getResourceBitCount()!=8 && bitmapBody.getResourceBitCount()!=4){
				// Resets the identifier to no compression before throwing, so the caller's
				// resource stops asking for RLE.
				id.setCompressionType(GraphicsCompressionType.NONE);
				throw new Exception("Bitmap bpp must 4 or 8 bpp");
			}
			
			RLEType rleType = RLEType.RLE8;
			if(bitmapBody.getResourceBitCount()==4)
				rleType = RLEType.RLE4;
			
			ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
			
			// Body bytes divided by bytes per line, e.g. 1200 bytes at 40 per line gives 30 lines.
			int numberOfVLines = bitmapBody.getSize()/bitmapBody.getWidthBytes();
			for(int vLine=0;vLine<numberOfVLines;vLine++){
				byte data[] = bitmapBody.getHorizationalLine(vLine);
				compressedBuffer = RLE.encode(data, rleType);
				compressedStream.write(compressedBuffer);
			}
			
			return compressedStream.toByteArray();
		}
		else{
			// Non-bitmap resources throw before anything is encoded.
			throw new Exception("Other Resources not supported");
		}
	}
	
	
}
