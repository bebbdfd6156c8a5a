/*
 * Writes a resource list into one Intel HEX file in three stages: an 8-byte marker
 * ('M','C','H','P' plus a CRC-32 of the list) at the starting address, then each resource's bytes
 * at that resource's own start address, then an end-of-file record. There are two entry points
 * that follow the same sequence and resource order (bitmaps, JPEGs, fonts, palettes, raw
 * binaries). run() is the background-thread path. It updates a label and a progress bar, shows a
 * result dialog and then calls convertDone() on the view. createFile() writes synchronously and
 * passes IOExceptions to its caller. Each resource goes through either the uncompressed path or
 * the IPU/RLE compressed path before ResourceImageBody writes it.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.common.IntelHEX;
import com.microchip.graphicsresourceconverter.resource.ResourceImageBody;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * A thread used to generate HEX and reference file formats.
 *
 */
public class ConvertHEXFile extends Thread {

    private JProgressBar progress;
    private GraphicsResourceConverterView parent;
    private File outputFile;
    /**
     * Record length given to each IntelHEX built in this class, which writes the marker record and
     * the end-of-file record.
     */
    public static final int HEX_RECORD_LENGTH = 32;
    private JLabel label;
    /**
     * Resources to write. The thread constructor or createFile sets it, and the per-resource
     * helpers and the one-argument marker overload read it, so it must be set before they run.
     */
    private ResourceList list = null;
    private ProjectGfxControllerType gfxModel;
    private ProjectBitmapPaddingType padding;
	/**
	 * Address of the 8-byte marker record only, because each resource is placed at its own
	 * getStartAddress().
	 */
	private int				startingAddr = 0;


    /**
     * Creates a new ConvertHEXFile Thread.
     *
     */
    public ConvertHEXFile(GraphicsResourceConverterView parent, JProgressBar progress, JLabel label, File file, int startingAddr, ResourceList list, ProjectConfiguration configuration) {
        // Delegates first so gfxModel, padding and startingAddr are set from the configuration
        // before the UI fields are stored.
        this(configuration, startingAddr);
        this.progress = progress;
        this.outputFile = file;
        this.list = list;
        this.label = label;
        this.parent = parent;
    }

    /**
     * Creates a converter used to write HEX formated files with createFile.
     */
    public ConvertHEXFile(ProjectConfiguration configuration, int startingAddress) {
        // Model and padding are read from the configuration once here and used for every buffer,
        // size and CRC computed later.
        this.gfxModel = configuration.getGraphicsContollerType();
        this.padding = configuration.getBitmapPaddingType();
		this.startingAddr = startingAddress;
    }

    @Override
    public void run() {
        
        try {
            //clear out the File
            FileOutputStream out = new FileOutputStream(outputFile);
            try {
                // The marker must be the first record. It uses the list field, which the thread
                // constructor supplies.
                createHEXMarkerAndCheckSum(out);
            
                ResourceList bitmapList = list.getBitmapList();
            
                for (int i = 0; i < bitmapList.size(); i++) {
                    ResourceIdentifier resId = bitmapList.get(i);
                    label.setText(resId.getLabel());
                    // Yields after changing the label so other threads get a chance to run while
                    // this long loop continues.
                    Thread.yield();
                    createResourceHEX(resId, out);
                    // Progress advances by each resource's size. Bitmaps, palettes and raw data
                    // use the gfxModel-dependent getSize, while JPEGs and fonts use the
                    // no-argument form.
                    progress.setValue(progress.getValue() + resId.getSize(gfxModel));
                    Thread.yield();
                }

                ResourceList jpegList = list.getJPEGList();

                for (int i = 0; i < jpegList.size(); i++) {
                    ResourceIdentifier resId = jpegList.get(i);
                    label.setText(resId.getLabel());
                    Thread.yield();
                    createResourceHEX(resId, out);
                    progress.setValue(progress.getValue() + resId.getSize());
                    Thread.yield();
                }
            
                ResourceList fontList = list.getAllFontList();

                for (int i = 0; i < fontList.size(); i++) {
                    ResourceIdentifier resId = fontList.get(i);
                    label.setText(resId.getLabel());
                    Thread.yield();
                    createResourceHEX(resId, out);
                    progress.setValue(progress.getValue() + resId.getSize());
                    Thread.yield();
                }

                ResourceList paletteList = list.getPaletteList();

                for (int i = 0; i < paletteList.size(); i++) {
                    ResourceIdentifier resId = paletteList.get(i);
                    label.setText(resId.getLabel());
                    Thread.yield();
                    createResourceHEX(resId, out);
                    progress.setValue(progress.getValue() + resId.getSize(gfxModel));
                    Thread.yield();
                }

                ResourceList binaryList = list.getRawBinaryList();

                for (int i = 0; i < binaryList.size(); i++) {
                    ResourceIdentifier resId = binaryList.get(i);
                    label.setText(resId.getLabel());
                    Thread.yield();
                    createResourceHEX(resId, out);
                    progress.setValue(progress.getValue() + resId.getSize(gfxModel));
                    Thread.yield();
                }
            

                IntelHEX hex = new IntelHEX(ConvertHEXFile.HEX_RECORD_LENGTH);
                // The end-of-file record goes last, after every resource record.
                out.write(hex.getEndOfFileRecord().getBytes());
            
            } finally {
                //flush and close file.
                out.close();
            }
            // Reached only when no IOException was thrown. The finally block has already closed
            // the file by then.
            JOptionPane.showMessageDialog(parent.getFrame(), "Resource converted into HEX and reference files");
        } catch (IOException e) {
            // The file may already hold some records at this point. Only the message is shown, and
            // convertDone still follows.
            JOptionPane.showMessageDialog(parent.getFrame(), "IO Exception Error:  " + e.getMessage());        
        }

        // convertDone runs whether or not writing failed, so parent is told the conversion ended
        // on both paths.
        parent.convertDone();
        
    }


    /**
     * Synchronous variant that touches no UI fields, so it works with the configuration-only
     * constructor. It stores the list for the helpers, uses the overload that takes the list
     * explicitly, and closes the file even when a write fails.
     */
    public void createFile(ResourceList list, File file) throws IOException {

        this.list = list;
        //clear out the File
        FileOutputStream out = new FileOutputStream(file);
        try {
            createHEXMarkerAndCheckSum(list, out);
        
            ResourceList bitmapList = list.getBitmapList();
        
            for (int i = 0; i < bitmapList.size(); i++) {
                ResourceIdentifier resId = bitmapList.get(i);
                createResourceHEX(resId, out);
            }

            ResourceList jpegList = list.getJPEGList();

            for (int i = 0; i < jpegList.size(); i++) {
                ResourceIdentifier resId = jpegList.get(i);
                createResourceHEX(resId, out);
            }

            ResourceList fontList = list.getAllFontList();

            for (int i = 0; i < fontList.size(); i++) {
                ResourceIdentifier resId = fontList.get(i);
                createResourceHEX(resId, out);
            }

            ResourceList paletteList = list.getPaletteList();

            for (int i = 0; i < paletteList.size(); i++) {
                ResourceIdentifier resId = paletteList.get(i);
                createResourceHEX(resId, out);
            }

            ResourceList binaryList = list.getRawBinaryList();

            for (int i = 0; i < binaryList.size(); i++) {
                ResourceIdentifier resId = binaryList.get(i);
                createResourceHEX(resId, out);
            }
        

            IntelHEX hex = new IntelHEX(ConvertHEXFile.HEX_RECORD_LENGTH);
            out.write(hex.getEndOfFileRecord().getBytes());

        } finally {
            //flush and close file.
            out.close();
        }
    }
    
    
    /**
     * NONE writes the raw data buffer. Every other type goes through the compressed path.
     */
    private void createResourceHEX(ResourceIdentifier resId, FileOutputStream out) throws IOException {
        
        GraphicsCompressionType compressionType = resId.getCompressionType();

        if (compressionType == GraphicsCompressionType.NONE) {
            createUncompressedResourceHEX(resId, out);
        } else {
            createCompressedResourceHEX(resId, out);
        }

    }


    private void createUncompressedResourceHEX(ResourceIdentifier resId, FileOutputStream out) throws IOException {
        try {
            // The full list, model and padding are passed along with the resource to build its raw
            // bytes, which are then written at the resource's start address.
            byte buffer[] = ConvertBinary.getDataBuffer(resId, list, gfxModel, padding);
            ResourceImageBody imageBody = new ResourceImageBody(buffer);
            imageBody.writeHEXStructure(out, resId.getStartAddress());
        } catch (Exception e) {
            // Every exception, runtime ones included, becomes an IOException carrying only the
            // message, so run() can report it in its dialog.
            throw new IOException(e.getMessage());
        }
    }



    private void createCompressedResourceHEX(ResourceIdentifier resId, FileOutputStream out) throws IOException {
        try {

            byte[] compressed = null;
            // Supplies the bits per pixel, size and color palette used for the RLE header and
            // palette below.
            Bitmap bmp = new Bitmap(resId.getFile(), gfxModel, padding);
            
            //create compressed buffer
            int bufLen = 0;
            int mainOffSet = 0;

            //for IPU collect compressed size
            if (resId.getCompressionType() == GraphicsCompressionType.IPU) {
                compressed = ResourceCompressionIPU.compressBuffer(resId, list, gfxModel, padding);
                // IPU output has no header or palette added, so the buffer is exactly the
                // compressed length.
                bufLen = compressed.length;
            } else if (resId.getCompressionType() == GraphicsCompressionType.RLE) {
                compressed = ResourceCompressionRLE.compressBuffer(resId, gfxModel);
                //length of RLE + length of compressed header + size of palette
                bufLen = compressed.length;
                // Room for the header and palette placed before the RLE data. Example: 100 RLE
                // bytes and a 32-byte palette give bufLen = 132 + RAWDATA_SIZE_BYTE.
                bufLen += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
                bufLen += bmp.getColorPaletteSize();
            } else {
                // Any type other than IPU or RLE is rejected, and the catch below wraps the
                // failure again.
                throw new IOException("Compression not supported.");
            }

            //Create buffer
            byte buf[] = new byte[bufLen];


            //add bitmap header
            if (resId.getCompressionType() == GraphicsCompressionType.RLE) {
                // RLE layout: the header starts at offset 0, the palette follows it, and
                // mainOffSet ends just past the palette, where the compressed data is copied.
                ResourceBitmapHeader resHdr = new ResourceBitmapHeader((byte)0,bmp.getBitsPerPixel(), bmp.getWidth(), bmp.getHeight());
                resHdr.getStructure(buf, 0);
                mainOffSet += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
                bmp.getColorPalette(buf, mainOffSet);
                mainOffSet += bmp.getColorPaletteSize();
            }


            //Add the compressed data
            // For IPU mainOffSet is still 0, so the compressed data fills the whole buffer.
            System.arraycopy(compressed, 0, buf, mainOffSet, compressed.length);
            
            
            ResourceImageBody imageBody =  new ResourceImageBody(buf);
            // Written at the resource's own start address, like the uncompressed path.
            imageBody.writeHEXStructure(out, resId.getStartAddress());

        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Same as the one-argument overload except that the CRC covers the list passed in. If
     * computing the CRC throws, crc32 becomes -1, which makes bytes 4 to 7 all 0xFF.
     */
    private void createHEXMarkerAndCheckSum(ResourceList list, FileOutputStream out) throws IOException {

        long crc32;
        try {
            crc32 = ConvertHEXCRC.createCRC32(list, gfxModel, padding);
        } catch (Exception e) {
            crc32 = -1;
        }

        byte buf[] = new byte[8];
        buf[0] = 'M';
        buf[1] = 'C';
        buf[2] = 'H';
        buf[3] = 'P';
        
        // The CRC is stored low byte first. Example: 0x12345678 is written as 78 56 34 12.
        buf[4] =  (byte)(crc32);
        buf[5] =  (byte)(crc32 >> 8);
        buf[6] =  (byte)(crc32 >> 16);
        buf[7] =  (byte)(crc32 >> 24);

        IntelHEX hex = new IntelHEX(ConvertHEXFile.HEX_RECORD_LENGTH);
        // All 8 marker bytes are written through IntelHEX starting at startingAddr.
        hex.writeRecords(out, startingAddr, buf, 0, buf.length);
    }


    /**
     * Takes the list from the field, so the field must be set first. The thread constructor does
     * this for run().
     */
    private void createHEXMarkerAndCheckSum(FileOutputStream out) throws IOException {

        long crc32;
        try {
            crc32 = ConvertHEXCRC.createCRC32(list, gfxModel, padding);
        } catch (Exception e) {
            crc32 = -1;
        }
        
        byte buf[] = new byte[8];
        buf[0] = 'M';
        buf[1] = 'C';
        buf[2] = 'H';
        buf[3] = 'P';
        
        buf[4] =  (byte)(crc32);
        buf[5] =  (byte)(crc32 >> 8);
        buf[6] =  (byte)(crc32 >> 16);
        buf[7] =  (byte)(crc32 >> 24);

        IntelHEX hex = new IntelHEX(ConvertHEXFile.HEX_RECORD_LENGTH);
        hex.writeRecords(out, startingAddr, buf, 0, buf.length);
		
		
    }




}
