/*
 * Packs a project's resources into one binary image, then writes the files that locate each
 * resource inside it. Each entry's bytes come from a structure builder for its type, or from the
 * IPU or RLE compressor for compressed bitmaps. Every entry is followed by 1 to 4 zero bytes, so
 * the next one starts on a 4-byte boundary. As a thread, run() writes the kinds in a fixed order
 * while updating a progress bar and label; createResourceOutput() does the same work without the
 * GUI. Both then call createReferences(), which rebuilds each entry's start address by replaying
 * that order with the same sizes.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.binary.ResourceBinaryBinary;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapBinary;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBinary;
import com.microchip.graphicsresourceconverter.resource.jpeg.ResourceJPEGBinary;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteBinary;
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
 * The thread body converts in the background; the GUI fields that run() and the per-kind writers
 * use are set only by the six-argument constructor.
 */
public class ConvertBinary extends Thread {

    private GraphicsResourceConverterView parent;
    private JProgressBar progress;
    private File outputFile;
    private ResourceList list;
    private JLabel label;
    private ProjectConfiguration configuration;
    /**
     * Both constructors replace these defaults with the configuration's controller type and
     * padding type, which decide entry sizes and bitmap layout.
     */
    private ProjectGfxControllerType gfxModel = ProjectGfxControllerType.BitsPerPixel_16;
    private ProjectBitmapPaddingType padding = ProjectBitmapPaddingType.PADDING;

    /**
     * This constructor is needed for run(), because run and the per-kind writers update progress
     * and label and report through parent; the other constructor leaves all three null.
     */
    public ConvertBinary(GraphicsResourceConverterView parent, JProgressBar progress, JLabel label, File outputFile, ResourceList list, ProjectConfiguration configuration) {
        this(outputFile, list, configuration);
        this.parent = parent;
        this.progress = progress;
        this.label = label;
    }

    /**
     * This constructor is enough for createResourceOutput(), which never touches the progress bar,
     * label or parent.
     */
    public ConvertBinary(File outputFile, ResourceList list, ProjectConfiguration configuration) {
        this.outputFile = outputFile;
        this.list = list;
        this.configuration = configuration;
        this.gfxModel = configuration.getGraphicsContollerType();
        this.padding = configuration.getBitmapPaddingType();
    }

    /**
     * Builds the stored bytes of one resource, uncompressed, by choosing a structure builder from
     * its type. Bitmaps and palettes depend on the controller type, and only bitmaps use the
     * padding type. Any type not listed ends in the default exception.
     */
    static public byte[] getDataBuffer(ResourceIdentifier coreIdentifier, ResourceList list, ProjectGfxControllerType gfxModel, ProjectBitmapPaddingType padding) throws Exception {
        ResourceType type = coreIdentifier.getType();
        byte[] data;
        switch (type) {
            case TYPE_BITMAP: {
                ResourcePaletteIdentifier paletteID = ((ResourceBitmapIdentifier) coreIdentifier).getPaletteResource();
                // A bitmap without a palette resource gets a null palette, which is passed to the
                // bitmap builder as is.
                Palette palette = paletteID == null ? null : new Palette(paletteID.getFile(), gfxModel);
                ResourceBitmapBinary bitBin = new ResourceBitmapBinary(palette, gfxModel, padding);
                data = bitBin.getStructure(coreIdentifier);
            }
            break;
            case TYPE_JPEG: {
                ResourceJPEGBinary jpegBin = new ResourceJPEGBinary();
                data = jpegBin.getStructure(coreIdentifier);
            }
            break;
            // The font kinds are cast to ResourceFontIdentifier, so any other identifier class
            // fails with ClassCastException.
            case TYPE_INSTALLED_FONT:
            case TYPE_TTF_FONT_FILE:
            case TYPE_FNT_FONT_FILE: {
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

    static public File createFile(ResourceIdentifier coreIdentifier, ResourceList list, ProjectGfxControllerType gfxModel, ProjectBitmapPaddingType padding) throws Exception {
        byte[] data = getDataBuffer(coreIdentifier, list, gfxModel, padding);
        // The path is relative to the working directory and the file name comes from the label.
        new File(GraphicsResourceConverterApp.TEMP_DIRECTORY).mkdirs();
        String fileName = GraphicsResourceConverterApp.TEMP_DIRECTORY + "/" + coreIdentifier.getLabel() + ".bin";
        File binaryFile = new File(fileName);
        // An existing file with the same label is overwritten, and the padding that follows
        // depends on the identifier's reported size, not on data.length.
        FileOutputStream output = new FileOutputStream(binaryFile);
        output.write(data);
        alignData(output, coreIdentifier.getSize(gfxModel));
        output.close();
        return binaryFile;
    }
    
    /**
     * Writes the entries in the order run() does, then their references; a failure reaches the
     * caller.
     */
    public void createResourceOutput() throws Exception {
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        try {
            ResourceList orderedList = getWriteOrder(list);
            for (int i = 0; i < orderedList.size(); i++) {
                ResourceIdentifier id = orderedList.get(i);
                // Bitmaps go through the same compressed or uncompressed writers that run() uses.
                // Every other kind is built by getDataBuffer and padded by its size under the
                // configured controller type.
                if (id.getType() != ResourceType.TYPE_BITMAP ) {
                    byte[] data  = getDataBuffer(id, list, gfxModel, padding);
                    outputStream.write(data);
                    alignData(outputStream, id.getSize(gfxModel));
                } else {
                   GraphicsCompressionType compressionType = id.getCompressionType();
                    if (compressionType==GraphicsCompressionType.NONE) {
                        createUncompressedBitmapBinary(id, outputStream);
                    } else {
                        createCompressedBitmapBinary(id, outputStream);
                    }
                }
            }
            // Addresses are recomputed from sizes rather than read back from the bytes just
            // written, so the writers and createStartingAddresses must agree on every size.
            createReferences();

        } finally {
            outputStream.close();
        }
    }   
    
    @Override
    public void run() {
        try {
            progress.setEnabled(true);
            progress.setMinimum(0);
            // The bar counts bytes of reported size rather than entries, and each writer adds its
            // entry's size after writing it.
            progress.setMaximum(list.getResourceSize(gfxModel));
            progress.setValue(0);
            // Thread.yield gives other threads, such as the event thread, a chance to run before
            // the slow work starts.
            yield();
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            try {
                // This order must match getWriteOrder, because createReferences assigns addresses
                // in that order.
                createBitmap(outputStream, list);
                createJPEG(outputStream, list);
                createFont(outputStream, list);
                createPalette(outputStream, list);
                createRawBinary(outputStream, list);
            } finally {
                // The stream is closed even when a writer throws, and always before the reference
                // files are produced.
                outputStream.close();
            }

            createReferences();

            JOptionPane.showMessageDialog(parent.getFrame(),"Resource converted into binary file");
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent.getFrame(),"IO Exception Error:  "+e.getMessage());
        }
        parent.convertDone();
    }

    /**
     * Writes the header, the reference source and the reference binary of the file written, its
     * resources starting at offset 0.
     */
    public void createReferences() throws IOException {
        // Base address 0 is also given to the reference source and reference binary writers,
        // matching the first entry's start address.
        ResourceList startAddressList = createStartingAddresses(list,0);
        ConvertHeader header = new ConvertHeader(configuration);
        header.create(startAddressList, outputFile.getAbsolutePath());

        ConvertReferenceSource source = new ConvertReferenceSource(0, configuration);
        source.createFile(startAddressList, outputFile);

        new ConvertReferenceBinary(0, configuration).createFile(startAddressList, outputFile);
    }

    /**
     * Returns the list's identifiers, in the order run() writes them, with start addresses set;
     * the given list is left as it is.
     */
    private ResourceList createStartingAddresses(ResourceList list, int startAddr) {
        ResourceList orderedList = getWriteOrder(list);
        ResourceList newList = new ResourceList();
        // Removing from the ordered copy walks the entries in write order and empties only that
        // copy.
        while(orderedList.size()>0) {
            ResourceIdentifier id = orderedList.remove();
            int size = id.getSize(gfxModel);
            if ( id.getCompressionType() == GraphicsCompressionType.IPU) {
                try {
                    // IPU output is written with no header or palette, so only the compressed
                    // length counts.
                    size = ResourceCompressionIPU.compressBuffer(id, list, gfxModel, padding).length;
                } catch (Exception e) {
                    // When compression fails, the entry counts as empty, so it still moves the
                    // next address on by 4 padding bytes.
                    size = 0;
                }
            }
            if ( id.getCompressionType() == GraphicsCompressionType.RLE) {
                try {
                    size = ResourceCompressionRLE.compressBuffer(id, gfxModel).length;
                    // This matches createCompressedBitmapBinary: an RLE entry is the bitmap
                    // header, then the color palette, then the compressed data.
                    size += ResourceBitmapHeader.RAWDATA_SIZE_BYTE; //resource bitmap header
                    Bitmap bitmap = new Bitmap(id.getFile(), gfxModel, padding);
                    size += bitmap.getColorPaletteSize();
                } catch (Exception e) {
                    size = 0;
                }
            }

            // An entry starts at the running address, before its own size is added.
            id.setStartAddress(startAddr);

            newList.add(id);
            startAddr += size;
            // This uses the same rule as alignData, so a size that is already a multiple of 4
            // still gets 4 more bytes. From address 0, a 10-byte entry moves the next start to
            // 10+2=12, and an 8-byte entry to 8+4=12. The mask keeps the result a multiple of 4.
            int align = 4 - (size % 4);
            startAddr += align;
            startAddr = startAddr & 0xfffffffc;
        }
        return newList;
    }

    /**
     * Bitmaps, JPEGs, fonts, palettes, then raw binaries, each kind in list order.
     */
    private static ResourceList getWriteOrder(ResourceList list) {
        ResourceList orderedList = new ResourceList();
        orderedList.addAll(list.getBitmapList());
        orderedList.addAll(list.getJPEGList());
        orderedList.addAll(list.getAllFontList());
        orderedList.addAll(list.getPaletteList());
        orderedList.addAll(list.getRawBinaryList());
        return orderedList;
    }

    private void createBitmap(FileOutputStream output, ResourceList list) throws IOException {
        ResourceList bitList = list.getBitmapList();
        if (bitList.size()==0) return;
        for (int i=0; i<bitList.size(); i++) {
            try {
                ResourceIdentifier id = bitList.get(i);
                label.setText(id.getLabel());
                yield();
                GraphicsCompressionType compressionType = id.getCompressionType();
                if (compressionType==GraphicsCompressionType.NONE) {
                    this.createUncompressedBitmapBinary(id, output);
                } else {
                    this.createCompressedBitmapBinary(id, output);
                }
                // Progress grows by the size under the configured controller type, the same
                // measure the address pass uses for uncompressed bitmaps.
                progress.setValue(progress.getValue() + id.getSize(gfxModel));
                yield();
            }catch (Exception e) {
                throw new IOException(e.getMessage());
            }
        }
    }

    /**
     * Writes the same bytes and padding that getDataBuffer gives for this identifier, turning any
     * failure into an IOException.
     */
    private void createUncompressedBitmapBinary(ResourceIdentifier id, FileOutputStream output) throws IOException {
        try {
            byte[] data = getDataBuffer(id, list, gfxModel, padding);
            output.write(data);
            alignData(output,id.getSize(gfxModel));
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * IPU entries hold only the compressed bytes. RLE entries hold a bitmap header, the color
     * palette and then the compressed bytes, and the padding follows their total. For example, 100
     * bytes of RLE data with a header of H bytes and a palette of P bytes fill an H+P+100 byte
     * body, with the data copied in at offset H+P.
     */
    private void createCompressedBitmapBinary(ResourceIdentifier id, FileOutputStream output) throws IOException {
        try {
            byte[] compressed = null;
            Bitmap bitmap = new Bitmap(id.getFile(), gfxModel, padding);
            int compressedSize = 0;
            int imageBodyOffset = 0;
            if(id.getCompressionType()==GraphicsCompressionType.IPU) {
                compressed = ResourceCompressionIPU.compressBuffer(id, list, gfxModel, padding);
                compressedSize = compressed.length;
            } else if (id.getCompressionType()==GraphicsCompressionType.RLE) {
                compressed = ResourceCompressionRLE.compressBuffer(id, gfxModel);
                compressedSize = compressed.length;
                compressedSize += ResourceBitmapHeader.RAWDATA_SIZE_BYTE; //resource bitmap header
                compressedSize += bitmap.getColorPaletteSize();
            } else {
                throw new IOException("Compression not supported.");
            }            
            byte [] imageBody = new byte[compressedSize];

            if ( id.getCompressionType() == GraphicsCompressionType.RLE){
                // The header fields come from the bitmap as loaded with the configured controller
                // and padding types, so they describe the image before compression.
                ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte)0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight());
                bitmapHdr.getStructure(imageBody,0);
                bitmap.getColorPalette(imageBody, ResourceBitmapHeader.RAWDATA_SIZE_BYTE);
                imageBodyOffset = ResourceBitmapHeader.RAWDATA_SIZE_BYTE + bitmap.getColorPaletteSize();
            }

            // The compressed data goes after the header and palette that RLE puts in front.
            System.arraycopy(compressed, 0, imageBody, imageBodyOffset, compressed.length);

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
            ResourceIdentifier id = jpegList.get(i);
            label.setText(id.getLabel());
            yield();
            ResourceJPEGBinary jpegBin = new ResourceJPEGBinary();
            try {
                byte[] data = jpegBin.getStructure(id);
                output.write(data);
                // JPEG entries are padded by the bytes actually written, while progress grows by
                // the identifier's own size.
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
            ResourceIdentifier id = fontList.get(i);
            label.setText(id.getLabel());
            yield();
            try {
                ResourceFontBinary fontBin = new ResourceFontBinary();
                byte[] data = fontBin.getStructure((ResourceFontIdentifier) id);
                output.write(data);
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
            // Font padding depends on id.getSize(), not on the byte count written.
            // createStartingAddresses uses getSize(gfxModel), so the two must agree for later
            // addresses to line up.
            alignData(output, id.getSize());
            progress.setValue(progress.getValue() + id.getSize());
            yield();
        }
    }

    private void createPalette(FileOutputStream output, ResourceList list) throws IOException {
    	ResourceList paletteList = list.getPaletteList();
        if (paletteList.size()==0) return;
        for (int i=0; i<paletteList.size(); i++) {
            ResourceIdentifier id = paletteList.get(i);
            try {
                label.setText(id.getLabel());
                yield();
                Palette palette = new Palette(id.getFile(), gfxModel);
                // The number of colors is in the reference record, so only the colors are written.
                byte[] data = new byte[palette.getResourceSize()];
                palette.getData(data);
                output.write(data);
                alignData(output, data.length);
                progress.setValue(progress.getValue() + id.getSize(gfxModel));
                yield();
            } catch (GraphicsResourceException e) {
                throw new IOException(e.getMessage());
            }
        }
    }

    private void createRawBinary(FileOutputStream output, ResourceList list) throws IOException {
        ResourceList binaryList = list.getRawBinaryList();
        if (binaryList.size()==0) return;
        for (int i=0; i<binaryList.size(); i++) {
            ResourceIdentifier id = binaryList.get(i);
            label.setText(id.getLabel());
            yield();
            ResourceBinaryBinary rawBin = new ResourceBinaryBinary();
            try {
                // Raw binary entries follow the JPEG pattern: padding by the data written,
                // progress by the identifier's size.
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
     * Writes 4 - (size % 4) zero bytes, so size 10 gets 2 bytes and size 12 gets 4. An entry
     * therefore always gains between 1 and 4 bytes. createStartingAddresses repeats this formula,
     * so any change here must be made there too.
     */
    static private void alignData(FileOutputStream output, int size) throws IOException {
        int align = 4 - (size % 4);
        for (int alignIdx = 0; alignIdx < align; alignIdx++) {
            output.write(0);
        }
    }

}
