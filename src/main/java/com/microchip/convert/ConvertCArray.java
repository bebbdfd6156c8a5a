/*
 * Converts a resource list into C source, producing a header file and a palette color define file
 * through helper classes before writing the main C file of arrays. run does this on its own
 * thread, driving a progress bar and status label, then reports the result in a dialog and calls
 * parent.convertDone. createResourceOutput performs the same steps without any UI and without the
 * raw binary section. The C file is written in a fixed order: license comment block, includes, a
 * comment listing the resources, font phrase sections, fonts, bitmaps, JPEGs, palettes for C30
 * only, and raw binaries.
 */
package com.microchip.convert;

import com.microchip.common.CompilerType;
import com.microchip.common.FormatType;
import com.microchip.common.GraphicsModelType;
import com.microchip.common.MCHPSource;
import com.microchip.fontfilter.FontFilter;
import com.microchip.fontfilter.FontFilterPharse;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.palette.Palette;
import com.microchip.resource.binary.ResourceBinaryCArray;
import com.microchip.resource.bitmap.ResourceBitmapCArray;
import com.microchip.resource.common.ResourceFontIdentifier;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.common.ResourceList;
import com.microchip.resource.font.ResourceFontCArray;
import com.microchip.resource.jpeg.ResourceJPEGCArray;
import com.microchip.resource.palette.ResourcePaletteCArray;
import com.microchip.resource.palette.ResourcePaletteColorDefines;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Runs as a Thread, but run reads parent, progress and label without null checks, so it needs the
 * seven-argument constructor; the per-section writers check progress and label for null, so
 * createResourceOutput also works after the four-argument constructor.
 */
public class ConvertCArray extends Thread
{
    /**
     * The C30_ constants are chosen when the compiler type is C30; every other type, null
     * included, gets the C32_ set in the license header.
     */
    final String C32_COMPILER        = "MPLAB C32 (see release notes for tested revision)";
    final String C30_COMPILER        = "MPLAB C30 (see release notes for tested revision)";
    final String C32_PROCESSOR       = "PIC32MX";
    final String C30_PROCESSOR       = "PIC24F, PIC24H, dsPIC";
    final String C32_LINKER          = "MPLAB LINK32";
    final String C30_LINKER          = "MPLAB LINK30";
    final String COMPANY             = "Microchip Technology, Inc.";
    final String YEAR                = "2010";
    final String INCLUDES            = "#include <Graphics/Graphics.h>\r\n";

    /**
     * Used only by run, for the dialogs and the final convertDone call.
     */
    private GraphicsResourceConverterView parent;
    private JProgressBar progress = null;
    private File outputFile;
    private ResourceList list;
    private CompilerType type;
    private JLabel label = null;
    /**
     * Stays at 16 bits per pixel only when the no-argument constructor is used; every other
     * constructor overwrites it, and it feeds the header, bitmap and palette converters and every
     * progress size.
     */
    private GraphicsModelType gfxModel = GraphicsModelType.BitsPerPixel_16;

    /**
     * Leaves the file, list and type null, so only the public writers that take their inputs as
     * arguments can be used on such an instance.
     */
    public ConvertCArray()
    {
    }

    /**
     * Headless form for createResourceOutput; parent, progress and label stay null.
     */
    public ConvertCArray(File file, ResourceList list, CompilerType type, GraphicsModelType gfxModel)
    {
        this.outputFile = file;
        this.list = list;
        this.type = type;
        this.gfxModel = gfxModel;
    }

    public ConvertCArray(GraphicsResourceConverterView parent, JProgressBar progress, JLabel label, File file, ResourceList list, CompilerType type, GraphicsModelType gfxModel)
    {
        this.parent = parent;
        this.progress = progress;
        this.outputFile = file;
        this.list = list;
        this.type = type;
        this.label = label;
        this.gfxModel = gfxModel;
    }

    public void run()
    {
        try
        {
            progress.setEnabled(true);
            progress.setMinimum(0);
            // The extra 10 units cover the work before the first resource is written, for example
            // a resource size of 500 gives a maximum of 510. The first 10 are credited after the
            // font phrase sections, then each written resource adds its own size.
            progress.setMaximum(list.getResourceSize(gfxModel) + 10);
            progress.setValue(0);
            label.setText("header");
            Thread.yield();
            
            // The header and the color define files are created before the C file is opened, each
            // from the same output path.
            ConvertHeader header = new ConvertHeader(type, FormatType.CArray, gfxModel);
            header.create(list, outputFile.getAbsolutePath());

            ResourcePaletteColorDefines paletteColorHeader = new ResourcePaletteColorDefines(type);
            paletteColorHeader.create(list, outputFile);

            // Opening the stream truncates any existing C file; the finally block closes it even
            // when a section writer throws.
            FileOutputStream output = new FileOutputStream(outputFile);
            try
            {
                createFileBlockHeaderLicenseAggreement(outputFile.getName(), output, type);
                output.write("\r\n".getBytes());
                createDependencies(output);
                output.write("\r\n".getBytes());
                createLabelList(output, list, type);
                output.write("\r\n".getBytes());

                // Font phrase sections are written ahead of the font arrays, and progress reaches
                // 10 only after they are done.
                createFontPharses(output, list);
                progress.setValue(10);
                Thread.yield();
                createFont(output, list);
                
                createBitmap(output, list, type);
                createJPEG(output, list, type);
                createPalette(output, list, type);
                createRawBinary(output, list, type);
            }
            finally
            {
                output.close();
            }
            // Reached only when every section was written without an exception.
            JOptionPane.showMessageDialog(parent.getFrame(), "Resource converted into C source code");
        }
        catch(Exception e)
        {
            // Any exception lands here, not only IO failures. The success dialog is skipped, and
            // convertDone still runs afterwards.
            JOptionPane.showMessageDialog(parent.getFrame(), "IO Exception Error:  " + e.getMessage());
        }

        // Called on both the success and the failure path, so the window learns that the
        // conversion has ended either way.
        parent.convertDone();
    }

    /**
     * Produces the same header, define and C files as run without touching any UI, and without the
     * raw binary section. Errors are printed to standard output and then thrown to the caller.
     */
    public void createResourceOutput() throws Exception
    {
        try
        {
            ConvertHeader header = new ConvertHeader(type, FormatType.CArray, gfxModel);
            header.create(list, outputFile.getAbsolutePath());

            ResourcePaletteColorDefines paletteColorHeader = new ResourcePaletteColorDefines(type);
            paletteColorHeader.create(list, outputFile);

            FileOutputStream output = new FileOutputStream(outputFile);
            try
            {
                createFileBlockHeaderLicenseAggreement(outputFile.getName(), output, type);
                output.write("\r\n".getBytes());
                createDependencies(output);
                output.write("\r\n".getBytes());
                createLabelList(output, list, type);
                output.write("\r\n".getBytes());

                createFontPharses(output, list);
                createFont(output, list);
                
                createBitmap(output, list, type);
                createJPEG(output, list, type);
                createPalette(output, list, type);
            }
            finally
            {
                output.close();
            }
        }
        catch(Exception e)
        {
            System.out.println("IO Exception Error:  " + e.getMessage());
            throw e;
        }
    }

    /**
     * Writes one C comment block: start marker, file header with processor, compiler, linker and
     * company, blank lines around the license text, a dash line, the converter version line, and
     * the end marker.
     */
    public void createFileBlockHeaderLicenseAggreement(String filename, FileOutputStream output, CompilerType type) throws IOException
    {
        String compiler, linker, processor;
        if(type == CompilerType.C30)
        {
            compiler = C30_COMPILER;
            linker = C30_LINKER;
            processor = C30_PROCESSOR;
        }
        else
        {
            compiler = C32_COMPILER;
            linker = C32_LINKER;
            processor = C32_PROCESSOR;
        }

        output.write(MCHPSource.getStartCommentBlock().getBytes());
        output.write(MCHPSource.getHeader(filename, processor, compiler, linker, COMPANY).getBytes());
        output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
        output.write(MCHPSource.getSoftwareLicenseAgreement(YEAR).getBytes());
        output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
        output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
        output.write(MCHPSource.getBlockDashLine().getBytes());
        // The version text is fixed here instead of being read from anywhere else.
        output.write(String.format(" * AUTO-GENERATED CODE:  Graphics Resource Converter version: %s\r\n", "3.8.21").getBytes());
        output.write(MCHPSource.getEndCommentBlock().getBytes());
    }

    /**
     * Writes the Includes section banner followed by the single graphics include line.
     */
    public void createDependencies(FileOutputStream output) throws IOException
    {
        output.write(MCHPSource.getSection("Includes").getBytes());
        output.write(INCLUDES.getBytes());
    }

    /**
     * Writes a comment block listing each resource as "label - description", grouped as bitmaps,
     * JPEGs, palettes, fonts and binary files. A group with no entries is left out entirely. Every
     * group except bitmaps starts with a blank comment line, since bitmaps follows the blank line
     * written after the heading.
     */
    private void createLabelList(FileOutputStream output, ResourceList list, CompilerType type) throws IOException
    {
        //<editor-fold defaultstate="collapsed" desc="List Label Section">
        output.write(MCHPSource.getStartCommentBlock().getBytes());
        output.write(" * Converted Resources\r\n".getBytes());
        output.write(" * -------------------\r\n".getBytes());
        output.write(MCHPSource.getCommentBlockBlankLink().getBytes());

        ResourceList bitList = list.getBitmapList();
        if (bitList.size() > 0)
        {
            output.write(" * Bitmaps\r\n".getBytes());
            output.write(" * -------\r\n".getBytes());
            for (int i = 0; i < bitList.size(); i++)
            {
                ResourceIdentifier id = (ResourceIdentifier) bitList.get(i);
                output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
            }
        }

        ResourceList jpegList = list.getJPEGList();
        if (jpegList.size() > 0)
        {
            output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
            output.write(" * JPEGS\r\n".getBytes());
            output.write(" * -----\r\n".getBytes());
            for (int i = 0; i < jpegList.size(); i++)
            {
                ResourceIdentifier id = (ResourceIdentifier) jpegList.get(i);
                output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
            }
        }

        // Palettes are listed only for C30, matching createPalette, which writes palette arrays
        // only for that compiler.
        if (type == CompilerType.C30)
        {
            ResourceList paletteList = list.getPaletteList();
            if (paletteList.size() > 0)
            {
                output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
                output.write(" * Palettes\r\n".getBytes());
                output.write(" * --------\r\n".getBytes());
                for (int i = 0; i < paletteList.size(); i++)
                {
                    ResourceIdentifier id = (ResourceIdentifier) paletteList.get(i);
                    output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
                }
            }
        }


        // Covers every font in the list; each entry is read only through its ResourceIdentifier
        // label and description.
        ResourceList fontList = list.getAllFontList();
        if (fontList.size() > 0)
        {
            output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
            output.write(" * Fonts\r\n".getBytes());
            output.write(" * -----\r\n".getBytes());
            for (int i = 0; i < fontList.size(); i++)
            {
                ResourceIdentifier id = (ResourceIdentifier) fontList.get(i);
                output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
            }
        }

        // The Binary Files group uses a five-dash underline, whatever its heading length.
        ResourceList binaryList = list.getRawBinaryList();
        if (binaryList.size() > 0)
        {
            output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
            output.write(" * Binary Files\r\n".getBytes());
            output.write(" * -----\r\n".getBytes());
            for (int i = 0; i < binaryList.size(); i++)
            {
                ResourceIdentifier id = (ResourceIdentifier) binaryList.get(i);
                output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
            }
        }


        output.write(MCHPSource.getEndCommentBlock().getBytes());
        //</editor-fold>
    }

    /**
     * Writes nothing, not even the BITMAPS banner, when there are no bitmaps. When the list has a
     * palette and auto-generation is on, one Palette is built and shared by every bitmap
     * converter; otherwise each converter gets a null palette.
     */
    private void createBitmap(FileOutputStream output, ResourceList list, CompilerType type) throws Exception
    {
        ResourceList bitList = list.getBitmapList();
        if(bitList.size() == 0)
            return;

        //<editor-fold defaultstate="collapsed" desc="Bitmap Section">
        Palette palette = null;
        if(list.hasPalette() && list.getAutoGeneratePalette() )
        {
            ResourceList paletteList = list.getPaletteList();
            // Only the first palette entry is used, and it relies on hasPalette meaning the
            // palette list has at least one element.
            ResourceIdentifier id = (ResourceIdentifier)paletteList.get(0);
            palette = new Palette(id.getFile(), gfxModel);
        }
        
        output.write(MCHPSource.getSection("BITMAPS").getBytes());
        output.write("\r\n".getBytes());

        for (int i = 0; i < bitList.size(); i++)
        {
            ResourceIdentifier id = (ResourceIdentifier) bitList.get(i);
            // Every bitmap converter receives the same palette instance and the current graphics
            // model.
            ResourceBitmapCArray c_array = new ResourceBitmapCArray(id, palette, gfxModel);

            if (label != null)
            {
                label.setText(id.getLabel());
                Thread.yield();
            }

            // The array is written before progress moves, so the bar advances by this bitmap's
            // size under gfxModel only after its bytes are out.
            c_array.write(output, type);
            if (progress != null)
            {
                progress.setValue(progress.getValue() + id.getSize(gfxModel));
                Thread.yield();
            }
        }
    //</editor-fold>
    }

    /**
     * Each JPEG converter is built from the identifier alone, without the graphics model, yet
     * progress still adds the identifier's size under gfxModel. An empty JPEG list returns before
     * the banner is written.
     */
    private void createJPEG(FileOutputStream output, ResourceList list, CompilerType type) throws IOException
    {
        ResourceList jpegList = list.getJPEGList();
        if (jpegList.size() == 0)
            return;

        //<editor-fold defaultstate="collapsed" desc="JPEG Section">
        output.write(MCHPSource.getSection("JPEGS").getBytes());
        output.write("\r\n".getBytes());

        for (int i = 0; i < jpegList.size(); i++)
        {
            ResourceIdentifier id = (ResourceIdentifier) jpegList.get(i);
            ResourceJPEGCArray c_array = new ResourceJPEGCArray(id);
            if (label != null)
            {
                label.setText(id.getLabel());
                Thread.yield();
            }
            c_array.write(output, type);
            if (progress != null)
            {
                progress.setValue(progress.getValue() + id.getSize(gfxModel));
                Thread.yield();
            }
        }
        //</editor-fold>
    }

    /**
     * Reaches the banner only for C30 with at least one palette. Each palette is written with
     * writePaletteArray, and progress adds its size as for the other sections.
     */
    private void createPalette(FileOutputStream output, ResourceList list, CompilerType type) throws IOException
    {
        // palette section only needed for c30
        if (type != CompilerType.C30)
            return;

        ResourceList palatteList = list.getPaletteList();
        if (palatteList.size() == 0)
            return;

        //<editor-fold defaultstate="collapsed" desc="Palette Section">
        output.write(MCHPSource.getSection("Palettes").getBytes());
        output.write("\r\n".getBytes());

        for (int i = 0; i < palatteList.size(); i++)
        {
            ResourceIdentifier id = (ResourceIdentifier) palatteList.get(i);
            ResourcePaletteCArray c_array = new ResourcePaletteCArray(id, gfxModel);

            if (label != null)
            {
                label.setText(id.getLabel());
                Thread.yield();
            }

            c_array.writePaletteArray(output);
            if (progress != null)
            {
                progress.setValue(progress.getValue() + id.getSize(gfxModel));
                Thread.yield();
            }
        }
        //</editor-fold>
    }

    /**
     * Every entry of the all-font list is cast to ResourceFontIdentifier, so any other identifier
     * type in that list throws ClassCastException and aborts the conversion.
     */
    private void createFont(FileOutputStream output, ResourceList list) throws IOException
    {
        ResourceList fontList = list.getAllFontList();
        if (fontList.size() == 0)
            return;

        //<editor-fold defaultstate="collapsed" desc=" Font Section ">
        output.write(MCHPSource.getSection("Fonts").getBytes());
        output.write("\r\n".getBytes());

        for (int i = 0; i < fontList.size(); i++)
        {
            ResourceFontIdentifier id = (ResourceFontIdentifier) fontList.get(i);
            // The font converter is built from the identifier only; the graphics model is used
            // just for the progress step.
            ResourceFontCArray c_array = new ResourceFontCArray(id);

            if (label != null)
            {
                label.setText(id.getLabel());
                Thread.yield();
            }

            c_array.writeArray(output);
            if (progress != null)
            {
                progress.setValue(progress.getValue() + id.getSize(gfxModel));
                Thread.yield();
            }
        }
        //</editor-fold>
    }

    /**
     * For each font whose filter holds at least one phrase, writes a section banner named after
     * the font's label, then each phrase's text exactly as stored, with no separator added between
     * phrases.
     */
    private void createFontPharses(FileOutputStream output, ResourceList list) throws IOException
    {
        //<editor-fold defaultstate="collapsed" desc="Font Filter Pharse Section">
        ResourceList fontList = list.getAllFontList();
        if(fontList.size() == 0)
            return;

        for(int i = 0; i < fontList.size(); i++)
        {
            ResourceFontIdentifier id = (ResourceFontIdentifier)fontList.get(i);
            FontFilter filter = id.getFontFilter();

            // Fonts with zero phrases get neither a banner nor any text, so a list where no font
            // has phrases adds nothing to the file.
            if(filter.getFontPharseSize() > 0)
            {
                output.write(MCHPSource.getSection(id.getLabel()).getBytes());
                output.write("\r\n".getBytes());
            }

            for(int idx = 0; idx < filter.getFontPharseSize(); idx++)
            {
                FontFilterPharse pharse = filter.getFontPharse(idx);
                output.write(pharse.getPharse().getBytes());
            }
        }
        //</editor-fold>
    }

    /**
     * Called only from run. It writes the BINARY banner and one array per raw binary resource, and
     * returns before the banner when there are none.
     */
    private void createRawBinary(FileOutputStream output, ResourceList list, CompilerType type) throws IOException
    {
        ResourceList binaryList = list.getRawBinaryList();
        if (binaryList.size() == 0)
            return;

        //<editor-fold defaultstate="collapsed" desc=" Binary Section ">
        output.write(MCHPSource.getSection("BINARY").getBytes());
        output.write("\r\n".getBytes());

        for (int i = 0; i < binaryList.size(); i++)
        {
            ResourceIdentifier id = (ResourceIdentifier) binaryList.get(i);
            ResourceBinaryCArray c_array = new ResourceBinaryCArray(id);

            if (label != null)
            {
                label.setText(id.getLabel());
                Thread.yield();
            }

            // Any compiler type other than C30 takes the C32 writer.
            if (type == CompilerType.C30)
                c_array.writeC30(output);
            else
                c_array.writeC32(output);

            if (progress != null)
            {
                progress.setValue(progress.getValue() + id.getSize(gfxModel));
                Thread.yield();
            }
        }
        //</editor-fold>
    }
}
