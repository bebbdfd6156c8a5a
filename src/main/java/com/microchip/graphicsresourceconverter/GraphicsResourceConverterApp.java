package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.commandline.CommandLine;
import com.microchip.graphicsresourceconverter.commandline.CommandLineEntry;

import java.awt.Window;
import java.util.LinkedList;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class GraphicsResourceConverterApp extends SingleFrameApplication {

    /**
     * VERSION has to agree with MAJOR and MINOR: "4.01.00" means major 4, minor 1.
     */
    public static final String VERSION = "4.01.00";
    public static final int MAJOR = 4;
    public static final int MINOR = 1;
    public static final int GFX_LIB_VERSION =  1024;
    public static final int GFX_FORMAT_VERSION  = 256;
    public static final String TEMP_DIRECTORY = "grc_temp_dir";

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // Builds the main view and lets the framework display its frame.
        show(new GraphicsResourceConverterView(this));
    }

    /**
     * No additional window configuration is done.
     */
    @Override
    protected void configureWindow(java.awt.Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of GraphicsResourceConverterApp
     */
    public static GraphicsResourceConverterApp getApplication() {
        // Returns the framework's single application instance for this class.
        return Application.getInstance(GraphicsResourceConverterApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // With arguments convert from the command line,
        // otherwise launch the UI application
        if (args.length > 0) {
            // Command-line mode never calls launch, so no frame is built. Entries are converted
            // one after another, in the order CommandLine lists them.
            CommandLine cmdLine = new CommandLine(args);

            LinkedList<CommandLineEntry> cmdLineList = cmdLine.getCommandLineList();
            for (int i = 0; i < cmdLineList.size(); i++) {
                CommandLineEntry entry = cmdLineList.get(i);
                GraphicsResourceConverterView.convertResourceList(
                                                entry.getResourceList(),
                                                entry.getProjectConfiguration(),
                                                entry.getOutputFile(),
                                                entry.getHexStartingAddress(),
                                                entry.getEDSChipSelect());
            }
        } else {
            // Hands control to the framework, which then calls startup.
            launch(GraphicsResourceConverterApp.class, args);
        }
    }
}
