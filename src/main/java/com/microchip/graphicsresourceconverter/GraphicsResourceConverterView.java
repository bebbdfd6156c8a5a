package com.microchip.graphicsresourceconverter;

import com.microchip.common.RelativePath;
import com.microchip.graphicsresourceconverter.convert.ConvertBinary;
import com.microchip.graphicsresourceconverter.convert.ConvertCArray;
import com.microchip.graphicsresourceconverter.convert.ConvertHEX;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.File;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main window of the application, and the conversion the command line runs.
 */
public class GraphicsResourceConverterView extends FrameView
{
    public GraphicsResourceConverterView(SingleFrameApplication app)
    {
        super(app);
    }

    /**
     * Called by the converters' threads when they have finished.
     */
    public void convertDone()
    {
    }

    /**
     * Converts the list into the output file by the configuration's output type, with no window.
     * A failure is reported on the console.
     */
    public static void convertResourceList(ResourceList list, ProjectConfiguration configuration, File outputFile,
            int hexStartingAddress, int edsChipSelect)
    {
        File tempDirectory = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY);
        tempDirectory.mkdirs();

        try
        {
            Palette.createPaletteIds(list);
            Palette.linkBitmapsAndPalette(list, configuration.getGraphicsContollerType());

            switch (configuration.getOutputType())
            {
                case CArray:
                    new ConvertCArray(outputFile, list, configuration).createResourceOutput();
                    break;

                case BIN:
                    new ConvertBinary(outputFile, list, configuration).createResourceOutput();
                    break;

                default:
                    // External flash, or EDS EPMP with the chip select as the memory ID.
                    ConvertHEX hex = new ConvertHEX(outputFile, list, configuration);
                    hex.setStartingAddress(hexStartingAddress);
                    if (configuration.getOutputType() == ProjectOutputType.EDS_EPMP)
                        hex.setExternalMemoryID(edsChipSelect);
                    hex.createResourceOutput();
                    break;
            }
        }
        catch (Exception e)
        {
            System.out.println("Conversion Error:  " + e.getMessage());
        }

        RelativePath.deleteDirectory(tempDirectory);
    }
}
