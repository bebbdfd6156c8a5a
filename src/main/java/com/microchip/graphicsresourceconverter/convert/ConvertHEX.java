package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteColorDefines;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Worker that lays resources out in external memory and writes the header, color define and
 * reference source files. It then hands the memory image to ConvertHEXFile on its own thread.
 */
public class ConvertHEX extends Thread
{
    private ProjectConfiguration configuration;
    private ResourceList hexList;
    private GraphicsResourceConverterView parent;
    private JProgressBar progress;
    private File outputFile;
    private JLabel label;
    private int startingAddr = 0;
    private int externalMemoryID = 0;
    private ProjectGfxControllerType gfxModel = ProjectGfxControllerType.BitsPerPixel_16;
    private ProjectBitmapPaddingType padding = ProjectBitmapPaddingType.PADDING;
    /**
     * The first 8 bytes of the image are reserved for a marker and CRC. The first resource
     * therefore starts at startingAddr + 8.
     */
    private final int MARKER_CRC_LENGTH = 8;

    public ConvertHEX(GraphicsResourceConverterView parent, JProgressBar progress, JLabel label, File file, ResourceList list, ProjectConfiguration configuration)
    {
        this(file, list, configuration);
        this.parent = parent;
        this.progress = progress;
        this.label = label;
    }

    public ConvertHEX(File file, ResourceList list, ProjectConfiguration configuration)
    {
        this.outputFile = file;
        this.configuration = configuration;
        this.gfxModel = configuration.getGraphicsContollerType();
        this.padding = configuration.getBitmapPaddingType();
        // Addresses are laid out from 0 here and laid out again from startingAddr in run and
        // createResourceOutput. setStartingAddress must therefore be called before either of them.
        this.hexList = createStartingAddresses(list, 0);
    }

    public void run()
    {
        try
        {
            progress.setEnabled(true);
            progress.setMinimum(0);
            // The extra 20 units are 10 after the header and define files and 10 more after the
            // reference source. ConvertHEXFile advances the rest.
            progress.setMaximum(hexList.getResourceSize(gfxModel) + 20);
            progress.setValue(0);
            label.setText("header");
            Thread.yield();
            
            hexList = createStartingAddresses(hexList, startingAddr);
            ConvertHeader header = new ConvertHeader(startingAddr, configuration);
            header.create(hexList, outputFile.getAbsolutePath());

            ResourcePaletteColorDefines paletteColorHeader = new ResourcePaletteColorDefines();
            paletteColorHeader.create(hexList, outputFile);
            progress.setValue(10);
            Thread.yield();
            
            ConvertReferenceSource source = new ConvertReferenceSource(externalMemoryID, configuration);
            source.createFile(hexList, outputFile);
            progress.setValue(20);
            Thread.yield();
            
            ConvertHEXFile hex = new ConvertHEXFile(parent, progress, label, outputFile, startingAddr, hexList, configuration);
            // run returns as soon as the HEX writer thread starts and does not wait for it.
            hex.start();
                       
        }
        catch(IOException e)
        {
            JOptionPane.showMessageDialog(parent.getFrame(), "IO Exception Error:  " + e.getMessage());
            // The HEX writer is not started, so the window is told here that the conversion ended.
            parent.convertDone();
        }
    }

    public void createResourceOutput() throws IOException
    {
        try
        {
            hexList = createStartingAddresses(hexList, startingAddr);
            ConvertHeader header = new ConvertHeader(startingAddr, configuration);
            header.create(hexList, outputFile.getAbsolutePath());

            ResourcePaletteColorDefines paletteColorHeader = new ResourcePaletteColorDefines();
            paletteColorHeader.create(hexList, outputFile);

            ConvertReferenceSource source = new ConvertReferenceSource(externalMemoryID, configuration);
            source.createFile(hexList, outputFile);

            // Here the HEX file is written on the calling thread.
            ConvertHEXFile hex = new ConvertHEXFile(configuration, startingAddr);
            hex.createFile(hexList, outputFile);
        }
        catch(IOException e)
        {
            // The caller reports the failure.
            throw e;
        }
    }

    public void setStartingAddress(int startAddr)
    {
        this.startingAddr = startAddr;
    }

    public void setExternalMemoryID(int id)
    {
        this.externalMemoryID = id;
    }

    /**
     * Assigns each resource a start address and returns the resources in the same order, in a new
     * list; the given list stays as it is. The size
     * is the compressed length for IPU, or the RLE length plus 6 plus the bitmap's color
     * palette size. A compression failure counts as size 0, reserving only alignment padding. Each
     * following address is rounded up to 16 bytes, for example start 8 plus size 100 gives 108,
     * then 123, then 112.
     */
    public ResourceList createStartingAddresses(ResourceList list, int startAddr)
    {
        ResourceList newList = new ResourceList();
        startAddr += MARKER_CRC_LENGTH; /* marker + crc */
        for(ResourceIdentifier id : list)
        {
                int size = getSize(id, list);
                id.setStartAddress(startAddr);
                newList.add(id);
                startAddr += size;
                // move to next closest 16 byte boundary
                // 0x0f = 00001111
                // ~0x0f = 11110000
                startAddr += 15;
                startAddr &= ~0x0f;
        }

        return newList;
    }

    /**
     * Uses the layout from the most recent createStartingAddresses call.
     */
    public int getResourceSize()
    {
        return getResourceSize(hexList);
    }

    /**
     * Returns the end address of the laid-out image, which is 8 for an empty list. Only entries
     * starting at or beyond the running end count. Sizes are computed as in
     * createStartingAddresses, and no padding is added after the last entry.
     */
    public int getResourceSize(ResourceList list)
    {
        int endAddress = MARKER_CRC_LENGTH; // size for marker and sig
        for(int i = 0 ; i < list.size(); i++)
        {
            ResourceIdentifier id = list.get(i);
            if(id.getStartAddress() >= endAddress)
            {
                endAddress = id.getStartAddress();
                int size = getSize(id, list);
                
                endAddress += size;           
            }
        }
        return endAddress;
    }

    /**
     * The bytes a resource takes: the compressed length for IPU, or the RLE length plus 6 plus
     * the bitmap's color palette size. A compression failure counts as size 0.
     */
    private int getSize(ResourceIdentifier id, ResourceList list)
    {
        int size = id.getSize(this.gfxModel);
        if(id.getCompressionType() == GraphicsCompressionType.IPU)
        {
            try
            {
                size = ResourceCompressionIPU.compressBuffer(id, list, this.gfxModel, this.padding).length;
            }
            catch(Exception e)
            {
                size = 0;
            }
        }

        if(id.getCompressionType() == GraphicsCompressionType.RLE)
        {
            try
            {
                size = ResourceCompressionRLE.compressBuffer(id, this.gfxModel).length;
                size += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
                Bitmap bitmap = new Bitmap(id.getFile(), this.gfxModel, this.padding);
                size += bitmap.getColorPaletteSize();
            }
            catch(Exception e)
            {
                size = 0;
            }
        }
        return size;
    }
}
