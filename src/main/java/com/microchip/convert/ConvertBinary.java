package com.microchip.convert;

import com.microchip.bitmap.Bitmap;
import com.microchip.common.CompilerType;
import com.microchip.common.CompressionType;
import com.microchip.common.FormatType;
import com.microchip.common.GraphicsModelType;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.palette.Palette;
import com.microchip.resource.binary.ResourceBinaryBinary;
import com.microchip.resource.bitmap.ResourceBitmapBinary;
import com.microchip.resource.bitmap.ResourceBitmapHeader;
import com.microchip.resource.common.ResourceFontIdentifier;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.common.ResourceList;
import com.microchip.resource.common.ResourceType;
import com.microchip.resource.compression.ResourceCompressionIPU;
import com.microchip.resource.compression.ResourceCompressionRLE;
import com.microchip.resource.font.ResourceFontBinary;
import com.microchip.resource.jpeg.ResourceJPEGBinary;
import com.microchip.resource.palette.ResourcePaletteBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class ConvertBinary extends Thread {

    private GraphicsResourceConverterView parent;
    private JProgressBar progress;
    private File outputFile;
    private ResourceList list;
    private JLabel label;
    private GraphicsModelType gfxModel = GraphicsModelType.BitsPerPixel_16;

    /**
     * Sets only the model; outputFile and list stay null, so createResourceOutput and run cannot
     * be used on this instance.
     */
    public ConvertBinary(GraphicsModelType gfxModel) {
        this.gfxModel = gfxModel;
    }

    /**
     * The only constructor that sets the view, progress bar and label that run() needs.
     */
    public ConvertBinary(GraphicsResourceConverterView parent, JProgressBar progress, JLabel label, File outputFile, ResourceList list, GraphicsModelType gfxModel) {
        this.parent = parent;
        this.progress = progress;
        this.outputFile = outputFile;
        this.list = list;
        this.label = label;
        this.gfxModel = gfxModel;
    }

    /**
     * Has no view, progress bar or label, so it fits createResourceOutput but not run.
     */
    public ConvertBinary(File outputFile, ResourceList list, GraphicsModelType gfxModel) {
        this.outputFile = outputFile;
        this.list = list;
        this.gfxModel = gfxModel;
    }

    /**
     * Fails with an exception for any type not listed, so callers never get a null buffer.
     */
    static public byte[] getDataBuffer(ResourceIdentifier coreIdentifier, GraphicsModelType gfxModel) throws Exception {
        ResourceType type = coreIdentifier.getType();
        byte[] data;
        switch (type) {
            case TYPE_BITMAP: {
                ResourceBitmapBinary bitBin = new ResourceBitmapBinary(gfxModel);
                data = bitBin.getStructure(coreIdentifier);
            }
            break;
            case TYPE_JPEG: {
                ResourceJPEGBinary jpegBin = new ResourceJPEGBinary();
                data = jpegBin.getStructure(coreIdentifier);
            }
            break;
            // Both font kinds are cast to ResourceFontIdentifier, so any other identifier class
            // fails with ClassCastException.
            case TYPE_FONT:
            case TYPE_FONT_FILE: {
                ResourceFontBinary fontBin = new ResourceFontBinary();
                data = fontBin.getStructure((ResourceFontIdentifier) coreIdentifier);
            }
            break;
            case TYPE_BINARY: {
                ResourceBinaryBinary rawBin = new ResourceBinaryBinary();
                data = rawBin.getStructure(coreIdentifier);
            }
            break;
            case TYPE_PALETTE: {
                ResourcePaletteBinary paletteBin = new ResourcePaletteBinary(gfxModel);
                data = paletteBin.getStructure(coreIdentifier);
            }
            break;
            default:
                throw new Exception("Unable to convert to a binary file. Type Unknown.");
        }
        return data;
    }

    static public File createFile(ResourceIdentifier coreIdentifier, GraphicsModelType gfxModel) throws Exception {
        byte[] data = getDataBuffer(coreIdentifier,gfxModel);
        // The path is relative to the working directory and the file name comes from the label, so
        // grc_temp_dir must already exist.
        String fileName = "grc_temp_dir/" + coreIdentifier.getLabel() + ".bin";
        File binaryFile = new File(fileName);
        FileOutputStream output = new FileOutputStream(binaryFile);
        output.write(data);
        // Padding follows the model-dependent size, not the length of data.
        alignData(output, coreIdentifier.getSize(gfxModel));
        output.close();
        return binaryFile;
    }
    
    /**
     * Writes entries in list order instead of grouping them by type, and only prints an exception
     * to standard output.
     */
    public void createResourceOutput() {
        try {
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            for (int i = 0; i < list.size(); i++) {
                ResourceIdentifier id = (ResourceIdentifier) list.get(i);
                if (id.getType() != ResourceType.TYPE_BITMAP ) {
                    byte[] data  = getDataBuffer(id, gfxModel);
                    outputStream.write(data);
                    alignData(outputStream, id.getSize(gfxModel));
                } else {
                   CompressionType compressionType = id.getCompressionType();
                    if (compressionType==CompressionType.COMP_NONE) {
                        createUncompressedBitmapBinary(id, outputStream);
                    } else {
                        createCompressedBitmapBinary(id, outputStream);
                    }
                }
            }
            outputStream.close();

        } catch(Exception e) {
            System.out.println("Exception:  "+ e.getMessage());
        }
    }   
    
    @Override
    public void run() {
        try {
            progress.setEnabled(true);
            progress.setMinimum(0);
            // Progress adds up getSize per item, so the maximum is the total size of the whole
            // list.
            progress.setMaximum(list.getResourceSize(gfxModel));
            progress.setValue(0);
            // Offers the processor to other threads so the label and progress changes get a chance
            // to show.
            yield();
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            // The file holds all bitmaps, then JPEGs, fonts, palettes and raw binaries, whatever
            // order the list itself has.
            createBitmap(outputStream, list);
            createJPEG(outputStream, list);
            createFont(outputStream, list);
            createPalette(outputStream, list);
            createRawBinary(outputStream, list);
            outputStream.close();

            // Start addresses are computed only after the file is closed and begin at offset 0 of
            // the output file. This call also leaves list empty.
            ResourceList startAddressList = createStartingAddresses(list,0);
            ConvertHeader header = new ConvertHeader(CompilerType.C30, FormatType.BIN, gfxModel);
            header.create(startAddressList, outputFile.getAbsolutePath());

            ConvertReferenceSource source = new ConvertReferenceSource(CompilerType.C30, FormatType.BIN, 0, gfxModel);
            source.createFile(startAddressList, outputFile);

        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent.getFrame(),"IO Exception Error:  "+e.getMessage());
        }
        // Reached after a normal finish and also after an IOException dialog, so convertDone()
        // runs in both cases.
        JOptionPane.showMessageDialog(parent.getFrame(),"Resource converted into binary file");
        parent.convertDone();
    }

    /**
     * Empties the given list with remove() and returns the same identifiers with start addresses
     * set. Offsets build up in the order remove() returns entries, so they match the file only
     * when that order equals the write order in run().
     */
    private ResourceList createStartingAddresses(ResourceList list, int startAddr) {
        ResourceList newList = new ResourceList();
        while(list.size()>0) {
            ResourceIdentifier id = (ResourceIdentifier)list.remove();
            int size = id.getSize(gfxModel);
            if ( id.getCompressionType() == CompressionType.COMP_IPU) {
                try {
                    ResourceCompressionIPU ipu = new ResourceCompressionIPU(gfxModel);
                    File compressedFile = ipu.compress(id);
                    // IPU output is written with no header or palette, so only the compressed file
                    // length counts.
                    size = (int) compressedFile.length();
                } catch (Exception e) {
                    // A failed compression counts as size 0, which still moves the next address on
                    // by 4 bytes of padding.
                    size = 0;
                }
            }
            if ( id.getCompressionType() == CompressionType.COMP_RLE) {
                try {
                    ResourceCompressionRLE rle = new ResourceCompressionRLE(gfxModel);
                    File compressedFile = rle.compress(id);
                    size = (int) compressedFile.length();
                    // Must equal the byte count written by createCompressedBitmapBinary for RLE:
                    // the 6-byte header, then the palette, then the compressed data.
                    size += 6; //resource bitmap header
                    Bitmap bitmap = new Bitmap(id.getFile(), gfxModel);
                    size += bitmap.getColorPaletteSize();
                } catch (Exception e) {
                    size = 0;
                }
            }

            ((ResourceIdentifier)id).setStartAddress(startAddr);

            newList.add(id);
            startAddr += size;
            // Same padding rule as alignData, including 4 extra bytes when size is already a
            // multiple of 4. Example: start 0 with size 12 gives the next start 16. Since
            // startAddr begins at a multiple of 4, the mask below does not change it.
            int align = 4 - (size % 4);
            startAddr += align;
            startAddr = startAddr & 0xfffffffc;
        }
        return newList;
    }

    private void createBitmap(FileOutputStream output, ResourceList list) throws IOException {
        ResourceList bitList = list.getBitmapList();
        if (bitList.size()==0) return;
        for (int i=0; i<bitList.size(); i++) {
            try {
                ResourceIdentifier id = (ResourceIdentifier) bitList.get(i);
                label.setText(id.getLabel());
                yield();
                CompressionType compressionType = id.getCompressionType();
                if (compressionType==CompressionType.COMP_NONE) {
                    this.createUncompressedBitmapBinary(id, output);
                } else {
                    this.createCompressedBitmapBinary(id, output);
                }
                progress.setValue(progress.getValue() + id.getSize(gfxModel));
                yield();
            }catch (Exception e) {
                // Any failure, including a bad cast, reaches run() as an IOException carrying only
                // the message.
                throw new IOException(e.getMessage());
            }
        }
    }

    private void createUncompressedBitmapBinary(ResourceIdentifier id, FileOutputStream output) throws IOException {
        try {
            ResourceBitmapBinary bitBin = new ResourceBitmapBinary(gfxModel);
            byte[] data = bitBin.getStructure(id);
            output.write(data);
            alignData(output,id.getSize(gfxModel));
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private void createCompressedBitmapBinary(ResourceIdentifier id, FileOutputStream output) throws IOException {
        try {
            File compressedFile = null;
            Bitmap bitmap = new Bitmap(id.getFile(), gfxModel);
            int compressedSize = 0;
            int imageBodyOffset = 0;
            if(id.getCompressionType()==CompressionType.COMP_IPU) {
                ResourceCompressionIPU ipu = new ResourceCompressionIPU(gfxModel);
                compressedFile = ipu.compress(id);
                compressedSize = (int) compressedFile.length();
            } else if (id.getCompressionType()==CompressionType.COMP_RLE) {
                ResourceCompressionRLE rle = new ResourceCompressionRLE(gfxModel);
                compressedFile = rle.compress(id);
                compressedSize = (int) compressedFile.length();
                compressedSize += 6; //resource bitmap header
                compressedSize += bitmap.getColorPaletteSize();
            } else {
                throw new IOException("Compression not supported.");
            }            
            // For RLE the buffer holds the header at 0, the palette at 6 and the compressed data
            // at 6 + palette size. For IPU the compressed data starts at 0.
            byte [] imageBody = new byte[compressedSize];

            if ( id.getCompressionType() == CompressionType.COMP_RLE){
                ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte)0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight());
                bitmapHdr.getStructure(imageBody,0);
                bitmap.getColorPalette(imageBody, 6);
                imageBodyOffset = 6 + bitmap.getColorPaletteSize();
            }

            FileInputStream inputStream = new FileInputStream(compressedFile);
            try {
                // Reads the compressed data after the header and palette that RLE puts in front.
                inputStream.read(imageBody, imageBodyOffset, (int) compressedFile.length());
            } finally {
                inputStream.close();
            }

            output.write(imageBody);
            alignData(output, compressedSize);

        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private void createJPEG(FileOutputStream output, ResourceList list) throws IOException {
        ResourceList jpegList = list.getJPEGList();
        if (jpegList.size()==0) return;
        for (int i=0; i<jpegList.size(); i++) {
            ResourceIdentifier id = (ResourceIdentifier) jpegList.get(i);
            label.setText(id.getLabel());
            yield();
            ResourceJPEGBinary jpegBin = new ResourceJPEGBinary();
            try {
                byte[] data = jpegBin.getStructure(id);
                output.write(data);
                alignData(output, data.length);
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
            progress.setValue(progress.getValue() + id.getSize());
            yield();
        }
    }

    private void createFont(FileOutputStream output, ResourceList list) throws IOException {
        ResourceList fontList = list.getAllFontList();
        if (fontList.size()==0) return;
        for (int i=0; i<fontList.size(); i++) {
            ResourceIdentifier id = (ResourceIdentifier) fontList.get(i);
            label.setText(id.getLabel());
            yield();
            try {
                ResourceFontBinary fontBin = new ResourceFontBinary();
                byte[] data = fontBin.getStructure((ResourceFontIdentifier) id);
                output.write(data);
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
            alignData(output, id.getSize());
            progress.setValue(progress.getValue() + id.getSize());
            yield();
        }
    }

    private void createPalette(FileOutputStream output, ResourceList list) throws IOException {
    	ResourceList paletteList = list.getPaletteList();
        if (paletteList.size()==0) return;
        for (int i=0; i<paletteList.size(); i++) {
            ResourceIdentifier id = (ResourceIdentifier) paletteList.get(i);
            try {
                label.setText(id.getLabel());
                yield();
                Palette palette = new Palette(id.getFile(), gfxModel);
                // Two bytes per color, so a 512-byte palette gives 256 colors, written
                // little-endian as 0x00, 0x01.
                int numberColors = palette.getResourceSize() / 2;
                output.write(numberColors & 0xff);
                output.write((numberColors >> 8) & 0xff);
                byte[] data = new byte[palette.getResourceSize()];
                palette.getData(data);
                output.write(data);
                // The two count bytes are part of the entry, so they count toward its padding.
                alignData(output, data.length+2);
                progress.setValue(progress.getValue() + id.getSize(gfxModel));
                yield();
            } catch (GraphicsResourceException e) {
            }
        }
    }

    private void createRawBinary(FileOutputStream output, ResourceList list) throws IOException {
        ResourceList binaryList = list.getRawBinaryList();
        if (binaryList.size()==0) return;
        for (int i=0; i<binaryList.size(); i++) {
            ResourceIdentifier id = (ResourceIdentifier) binaryList.get(i);
            label.setText(id.getLabel());
            yield();
            ResourceBinaryBinary rawBin = new ResourceBinaryBinary();
            try {
                byte[] data = rawBin.getStructure(id);
                output.write(data);
                alignData(output, data.length);

            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
            progress.setValue(progress.getValue() + id.getSize());
            yield();
        }
    }

    /**
     * Pads to the next 4-byte boundary, but a size already divisible by 4 still gets 4 zero bytes:
     * size 10 gets 2, size 12 gets 4. createStartingAddresses uses the same formula, so both must
     * change together.
     */
    static private void alignData(FileOutputStream output, int size) throws IOException {
        int align = 4 - (size % 4);
        for (int alignIdx = 0; alignIdx < align; alignIdx++) {
            output.write(0);
        }
    }

}
