package com.microchip.graphicsresourceconverter;

import com.microchip.common.RelativePath;
import com.microchip.graphicsresourceconverter.convert.ConvertCArray;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectConfiguration;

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

                default:
                    System.out.println(String.format("The output type %s is not supported.", configuration.getOutputType().getText()));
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
