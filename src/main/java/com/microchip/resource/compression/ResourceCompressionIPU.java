package com.microchip.resource.compression;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;
import com.microchip.common.CompressionType;
import com.microchip.common.GraphicsModelType;
import com.microchip.convert.ConvertBinary;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.common.ResourceList;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Compress using the IPU compression method
 *
 */
public class ResourceCompressionIPU {

	private GraphicsModelType gfxModel;

	public ResourceCompressionIPU(GraphicsModelType gfxModel){
		this.gfxModel=gfxModel;
	}


	public File compress(ResourceIdentifier id) throws Exception{

		byte data[]=ConvertBinary.getDataBuffer(id, gfxModel);

		//Extend Buffer must be multiple of four
		int newSize=(data.length + (4-((data.length)%4)));
		byte dataMultipleFour[] = new byte[newSize];
		System.arraycopy(data, 0, dataMultipleFour, 0, data.length);
		data = dataMultipleFour;

		// Compressed output is capped at the padded input length.
		byte tempData[] = new byte[data.length];

		ZStream jzlibStream =new ZStream();
		// nowrap=true gives raw deflate data with no zlib header or checksum.
		int jzlibError=jzlibStream.deflateInit(JZlib.Z_DEFAULT_COMPRESSION, true);

		//Set in buffers
		jzlibStream.next_in=data;
		jzlibStream.next_in_index=0;

		//Set out buffer
		jzlibStream.next_out=tempData;
		jzlibStream.next_out_index=0;

		//Compress All data before flush
		while (jzlibStream.total_in != data.length && jzlibStream.total_out < tempData.length) {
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

		// Fixed relative path, so grc_temp_dir must exist. Each call overwrites the previous
		// result, so the returned file is valid only until the next compress.
		File compFile = new File("grc_temp_dir/temp.comp");
		FileOutputStream fs = new FileOutputStream(compFile);
		// Only the bytes actually produced are written.
		fs.write(tempData, 0, (int)jzlibStream.total_out);
		fs.close();
		return compFile;
	}


	/**
	 * Largest IPU-compressed bitmap size, or 0 if there are none; bitmaps whose compression throws
	 * are skipped.
	 */
	public int getMaxCompressedSize(ResourceList list){
		int maxSize=0;
		ResourceList bitList = list.getBitmapList();
		for(int i=0;i<bitList.size();i++){
			ResourceIdentifier id=(ResourceIdentifier)bitList.get(i);
			if(id.getCompressionType()==CompressionType.COMP_IPU){
				int resourceSize;
				try {
					resourceSize = (int) compress(id).length();
					if(resourceSize > maxSize)
						maxSize=resourceSize;
				} catch (Exception e) {}
			}
		}
		return maxSize;
	}


}
