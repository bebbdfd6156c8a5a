package com.microchip.graphicsresourceconverter.resource.compression;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.convert.ConvertBinary;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Compress using the IPU compression method
 *
 */
public class ResourceCompressionIPU {

	/**
	 * Deflates the resource's data, as ConvertBinary lays it out, and returns the compressed bytes.
	 */
	public static byte[] compressBuffer(ResourceIdentifier id, ResourceList list, ProjectGfxControllerType gfxModel,
			ProjectBitmapPaddingType padding) throws Exception{

		byte data[]=ConvertBinary.getDataBuffer(id, list, gfxModel, padding);

		//Extend Buffer must be multiple of four
		int newSize=(data.length + (4-((data.length)%4)));
		byte dataMultipleFour[] = new byte[newSize];
		System.arraycopy(data, 0, dataMultipleFour, 0, data.length);
		data = dataMultipleFour;

		// Deflate can grow data that does not compress, so the output has room for its worst case.
		byte compressedData[] = new byte[data.length + (data.length >> 3) + (data.length >> 6) + 64];

		ZStream jzlibStream =new ZStream();
		// nowrap=true gives raw deflate data with no zlib header or checksum.
		int jzlibError=jzlibStream.deflateInit(JZlib.Z_DEFAULT_COMPRESSION, true);

		//Set in buffers
		jzlibStream.next_in=data;
		jzlibStream.next_in_index=0;

		//Set out buffer
		jzlibStream.next_out=compressedData;
		jzlibStream.next_out_index=0;

		//Compress All data before flush
		while (jzlibStream.total_in != data.length && jzlibStream.total_out < compressedData.length) {
			// One byte in and one byte out per deflate call.
			jzlibStream.avail_in = jzlibStream.avail_out = 1;
			jzlibError = jzlibStream.deflate(JZlib.Z_NO_FLUSH);
		}

		//Flush out data
		while(true){
        	// Z_FINISH is repeated one output byte at a time until the stream reports its end.
        	jzlibStream.avail_out = 1;
        	jzlibError = jzlibStream.deflate(JZlib.Z_FINISH);
        	if(jzlibError == JZlib.Z_STREAM_END) break;
        }

		jzlibError=jzlibStream.deflateEnd();

		// Only the bytes actually produced are returned.
		return Arrays.copyOf(compressedData, (int)jzlibStream.total_out);
	}


	/**
	 * Largest IPU-compressed bitmap size, or 0 if there are none; bitmaps whose compression throws
	 * are skipped.
	 */
	public static int getMaxCompressedSize(ResourceList list, ProjectGfxControllerType gfxModel,
			ProjectBitmapPaddingType padding){
		int maxSize=0;
		ResourceList bitList = list.getBitmapList();
		for(int i=0;i<bitList.size();i++){
			ResourceIdentifier id=bitList.get(i);
			if(id.getCompressionType()==GraphicsCompressionType.IPU){
				int resourceSize;
				try {
					resourceSize = compressBuffer(id, list, gfxModel, padding).length;
					if(resourceSize > maxSize)
						maxSize=resourceSize;
				} catch (Exception e) {}
			}
		}
		return maxSize;
	}

	/**
	 * Largest decompressed size of the IPU-compressed bitmaps, or 0 if there are none.
	 */
	public static int getMaxDecompressedSize(ResourceList resList, ProjectGfxControllerType gfxModel){
		ResourceList list = resList.getBitmapList();
		int max = 0;

		for (int i = 0; i < list.size(); i++) {
			ResourceIdentifier resId =  list.get(i);

			if (resId.getCompressionType() == GraphicsCompressionType.IPU) {
				// Only IPU-compressed bitmaps count toward the decompressed buffer size.
				int size = resId.getSize(gfxModel);
				if (size > max) {
					max = size;
				}
			}
		}
		return max;
	}

	/**
	 * Writes the preprocessor check that the application's buffers hold the largest IPU-compressed
	 * bitmap and its decompressed data, sizes rounded up to even. Nothing is written without IPU
	 * bitmaps.
	 */
	public static void writeCompressionSizeCheck(FileOutputStream output, ResourceList list,
			ProjectGfxControllerType gfxModel, ProjectBitmapPaddingType padding) throws IOException{
		int maxCompSize = getMaxCompressedSize(list, gfxModel, padding);
		if (maxCompSize <= 0)
			return;

		int maxSize = getMaxDecompressedSize(list, gfxModel);

		maxCompSize += maxCompSize & 0x01;
		maxSize += maxSize & 0x01;

		String check = MCHPSource.getSection("IPU Compression Buffer Size Check");
		check += String.format("#if !defined(GFX_COMPRESSED_BUFFER_SIZE) || (GFX_COMPRESSED_BUFFER_SIZE < %d)\r\n", maxCompSize);
		check += String.format("#error Please define \"#define GFX_COMPRESSED_BUFFER_SIZE (%d)\" in system_config.h.\r\n", maxCompSize);
		check += "#endif\r\n";
		check += String.format("#if !defined(GFX_DECOMPRESSED_BUFFER_SIZE) || (GFX_DECOMPRESSED_BUFFER_SIZE < %d)\r\n", maxSize);
		check += String.format("#error Please define \"#define GFX_DECOMPRESSED_BUFFER_SIZE (%d)\" in system_config.h.\r\n", maxSize);
		check += "#endif\r\n\r\n";
		output.write(check.getBytes());
	}
}
