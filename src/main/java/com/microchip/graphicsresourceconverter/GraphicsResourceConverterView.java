/*
 * Builds the main window around a table of resources and holds the resource list and project
 * configuration that every menu action edits. Each add, remove or settings change updates
 * resourceList first and then calls refreshTable, which hands the list to a single background
 * thread so that table fills run one after another. Compression edits go the other way: the table
 * model's setValueAt finds the resource by the row's label and sets its compression. A conversion
 * assigns palette ids, links bitmaps to palettes, disables every menu and starts a converter
 * thread, and that thread calls convertDone to turn the menus back on. The static
 * convertResourceList does the same conversion steps with no window.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.common.RelativePath;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.convert.ConvertBinary;
import com.microchip.graphicsresourceconverter.convert.ConvertCArray;
import com.microchip.graphicsresourceconverter.convert.ConvertHEX;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFileIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;
import com.microchip.project.ProjectLoad;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EventObject;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main window of the application: the resource table, its menus and a status bar with the
 * progress of a conversion. It also holds the conversion the command line runs.
 */
public class GraphicsResourceConverterView extends FrameView
{
    /** The table's columns, in the order GraphicsResourceTable.add writes them. */
    private static final String[] COLUMNS = { "Compression", "", "Label", "Type", "Size", "Description" };

    /**
     * The resources the window edits; openProject replaces the whole object, and refreshTable
     * gives the fill thread a separate list filled from it.
     */
    private ResourceList resourceList = new ResourceList();
    /**
     * Replaced by openProject and projectSettings; each of them then calls setCompressionEditor,
     * because the compression choices depend on this configuration's compiler type and graphics
     * module.
     */
    private ProjectConfiguration configuration = new ProjectConfiguration();
    /**
     * Start folder of every chooser; each chosen or added file moves it to that file's folder.
     */
    private File currentDirectory = new File(System.getProperty("user.dir"));

    private JTable resourceTable;
    private JMenuBar menuBar = new JMenuBar();
    private JLabel statusLabel = new JLabel(" ");
    private JProgressBar progressBar = new JProgressBar();
    /**
     * One worker thread, so queued table fills run one at a time in the order refreshTable submits
     * them.
     */
    private ExecutorService tableFills = Executors.newSingleThreadExecutor();

    public GraphicsResourceConverterView(SingleFrameApplication app)
    {
        super(app);

        // Made at start; the exit listener below deletes it with its contents.
        final File tempDirectory = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY);
        tempDirectory.mkdirs();
        app.addExitListener(new Application.ExitListener()
        {
            // Exit is never vetoed; the listener exists only to clear the temp directory in
            // willExit.
            public boolean canExit(EventObject event)
            {
                return true;
            }

            public void willExit(EventObject event)
            {
                RelativePath.deleteDirectory(tempDirectory);
            }
        });

        // Column 1 shows a check box; only the compression of a bitmap can be changed.
        DefaultTableModel model = new DefaultTableModel(COLUMNS, 0)
        {
            @Override
            public Class<?> getColumnClass(int column)
            {
                return column == 1 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column)
            {
                // Compares the Type column (3) with the text of TYPE_BITMAP, so any row whose type
                // text differs stays read-only, and every column but 0 is read-only.
                return column == 0 && ResourceType.TYPE_BITMAP.getText().equals(getValueAt(row, 3));
            }

            @Override
            public void setValueAt(Object value, int row, int column)
            {
                // Read before the new value is stored, so the lookup uses the label the row had
                // when the edit began.
                String label = (String) getValueAt(row, 2);
                super.setValueAt(value, row, column);
                // Only a compression edit reaches the resource list: the combo box text is mapped
                // back to a compression type, and setCompression then refills the table.
                if (column == 0)
                    setCompression(label, GraphicsCompressionType.getTypeFromText((String) value));
            }
        };
        resourceTable = new JTable(model);
        // Columns keep their own widths and the scroll pane scrolls sideways instead of squeezing
        // them.
        resourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Columns stay in place, since the code reads cells by fixed indexes, 2 for the label and
        // 3 for the type.
        resourceTable.getTableHeader().setReorderingAllowed(false);
        // Needs both resourceTable and configuration to exist, so it runs after the table is
        // built.
        setCompressionEditor();

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(new JScrollPane(resourceTable), BorderLayout.CENTER);
        mainPanel.setPreferredSize(new java.awt.Dimension(700, 400));

        JPanel statusPanel = new JPanel(new BorderLayout(10, 0));
        statusPanel.add(statusLabel, BorderLayout.CENTER);
        statusPanel.add(progressBar, BorderLayout.EAST);

        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        addMenuItem(fileMenu, "Open Project...", 'O', new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openProject();
            }
        });
        addMenuItem(fileMenu, "Convert...", 'C', new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                convert();
            }
        });
        fileMenu.addSeparator();
        // Uses the framework's quit action, which goes through the exit listener registered above.
        fileMenu.add(new JMenuItem(getContext().getActionMap().get("quit")));

        JMenu resourceMenu = new JMenu("Resources");
        resourceMenu.setMnemonic('R');
        addMenuItem(resourceMenu, "Add Images...", 'I', new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addImages();
            }
        });
        addMenuItem(resourceMenu, "Add Font File...", 'F', new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addFontFile();
            }
        });
        addMenuItem(resourceMenu, "Add Binary File...", 'B', new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addBinaryFile();
            }
        });
        addMenuItem(resourceMenu, "Add Palette...", 'P', new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addPalette();
            }
        });
        addMenuItem(resourceMenu, "Create Palette...", 'A', new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                createPalette();
            }
        });
        resourceMenu.addSeparator();
        addMenuItem(resourceMenu, "Remove", 'R', new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeResource();
            }
        });

        JMenu projectMenu = new JMenu("Project");
        projectMenu.setMnemonic('P');
        addMenuItem(projectMenu, "Settings...", 'S', new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                projectSettings();
            }
        });

        menuBar.add(fileMenu);
        menuBar.add(resourceMenu);
        menuBar.add(projectMenu);

        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }

    private static void addMenuItem(JMenu menu, String text, char mnemonic, ActionListener listener)
    {
        JMenuItem item = new JMenuItem(text, mnemonic);
        item.addActionListener(listener);
        menu.add(item);
    }

    /**
     * The compression choices of a bitmap, by the project's compiler and graphics module.
     */
    private void setCompressionEditor()
    {
        // Rebuilt whole on each call, since the allowed types come from the compiler type and
        // graphics module of the current configuration.
        JComboBox choices = new JComboBox();
        GraphicsCompressionType[] types = GraphicsCompressionType.getTypesFromDeviceType(
                configuration.getCompilerType(), configuration.getGraphicsModule());
        for (int i = 0; i < types.length; i++)
            choices.addItem(types[i].getText());
        // Replaces the previous editor of column 0.
        resourceTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(choices));
    }

    /**
     * Fills the table again from the resource list, off the event thread; one fill ends before
     * the next starts.
     */
    private void refreshTable()
    {
        // The fill walks its own list filled by addAll, so adds and removes on the event thread
        // while a fill runs don't change the list it is reading.
        final ResourceList tableList = new ResourceList();
        tableList.addAll(resourceList);
        // Read now, on the caller's thread, so a later settings change does not alter a fill
        // already queued.
        final ProjectGfxControllerType gfxController = configuration.getGraphicsContollerType();
        tableFills.execute(new Runnable()
        {
            public void run()
            {
                GraphicsResourceTable fill = new GraphicsResourceTable(resourceTable, getFrame(), gfxController);
                fill.create(tableList);
                try
                {
                    // Blocks this worker until the fill ends, so the single-thread executor starts
                    // the next fill only after this one has finished.
                    fill.join();
                }
                catch (InterruptedException e)
                {
                }
            }
        });
    }

    public File getCurrentDirectory()
    {
        return currentDirectory;
    }

    /**
     * Keeps the folder of the given file, or the folder itself.
     */
    public void setCurrentDirectory(File file)
    {
        // A directory is kept as it is; for a file the absolute path is taken first, so a bare
        // name such as "a.bmp" gives the working directory instead of a null parent.
        currentDirectory = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
    }

    public boolean hasPalette()
    {
        return resourceList.hasPalette();
    }

    /**
     * Removes every palette; the bitmaps lose their link to it.
     */
    public void removePalette()
    {
        ResourceList paletteList = resourceList.getPaletteList();
        for (int i = 0; i < paletteList.size(); i++)
            resourceList.remove(paletteList.get(i).getLabel());
        // Must follow the removals, because it tests each bitmap's palette against what
        // resourceList still holds.
        unlinkRemovedPalettes();
        refreshTable();
    }

    private void unlinkRemovedPalettes()
    {
        ResourceList bitmapList = resourceList.getBitmapList();
        for (int i = 0; i < bitmapList.size(); i++)
        {
            ResourceBitmapIdentifier bitmap = (ResourceBitmapIdentifier) bitmapList.get(i);
            // Any bitmap whose palette is no longer in the list loses its link.
            if (!resourceList.contains(bitmap.getPaletteResource()))
                bitmap.setPaletteResource(null);
        }
    }

    private static String getBaseName(File file)
    {
        String name = file.getName();
        // The test is > 0 so a leading dot is kept: ".hidden" stays whole, while "logo.v2.bmp"
        // becomes "logo.v2".
        if (name.lastIndexOf('.') > 0)
            name = name.substring(0, name.lastIndexOf('.'));
        return name;
    }

    private File chooseFile(String title, String description, String... extensions)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setCurrentDirectory(currentDirectory);
        chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
        // Null means the dialog was cancelled; addFontFile, addPalette and openProject test for
        // it.
        if (chooser.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION)
            return null;
        setCurrentDirectory(chooser.getSelectedFile());
        return chooser.getSelectedFile();
    }

    public void addImages()
    {
        ImageChooser chooser = new ImageChooser(currentDirectory);
        if (chooser.showChooser() == JFileChooser.APPROVE_OPTION)
            addImages(chooser.getSelectedFiles());
    }

    /**
     * A .bmp becomes a bitmap, a .jpg or .jpeg a JPEG, each labelled by its file name.
     */
    public void addImages(File[] files)
    {
        for (int i = 0; i < files.length; i++)
        {
            // Asked before each add, so each label is chosen against the list that already holds
            // the files added earlier in this loop.
            String label = resourceList.getNewLabel(getBaseName(files[i]));
            String name = files[i].getName().toLowerCase();
            // The test is on the lower-cased name, so "A.BMP" counts; a file with another
            // extension is skipped but still moves the current folder.
            if (name.endsWith(".bmp"))
                resourceList.add(new ResourceBitmapIdentifier(files[i], label, "no description"));
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
                resourceList.add(new ResourceJPEGIdentifier(files[i], label, "no description"));
            setCurrentDirectory(files[i]);
        }
        // One refresh for the whole batch of files.
        refreshTable();
    }

    public void addFontFile()
    {
        File file = chooseFile("Font File", "Font Files (*.ttf, *.pfa, *.pfb)", "ttf", "pfa", "pfb");
        if (file != null)
            addFontFile(file);
    }

    /**
     * Adds the font the style chooser makes of the file, once it is closed with OK.
     */
    public void addFontFile(File file)
    {
        FontFileOptionDlg dialog;
        try
        {
            // The dialog's constructor can fail on the file; its message is shown and nothing is
            // added.
            dialog = new FontFileOptionDlg(this, file);
        }
        catch (GraphicsResourceException e)
        {
            JOptionPane.showMessageDialog(getFrame(), e.getMessage());
            return;
        }
        dialog.setModal(true);
        dialog.setVisible(true);
        // Anything but OK leaves the list unchanged.
        if (dialog.getOption() != JOptionPane.OK_OPTION)
            return;

        FontFilter filter = dialog.getFontFilter();
        // A null filter also adds nothing.
        if (filter == null)
            return;
        Font font = dialog.getSelectedFont();
        // The label comes from the name of the file passed in, while the resource stores the
        // dialog's font file; the metrics are taken from the frame.
        resourceList.add(new ResourceFontFileIdentifier(dialog.getFontFile(), resourceList.getNewLabel(getBaseName(file)),
                "no description", font, getFrame().getFontMetrics(font), filter, dialog.getCommentFile(),
                dialog.getExtendedGlyph(), dialog.getFontBPP()));
        refreshTable();
    }

    public void addBinaryFile()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Binary File");
        chooser.setCurrentDirectory(currentDirectory);
        // No file filter, since any file can be a binary resource.
        if (chooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION)
            addBinaryFile(chooser.getSelectedFile());
    }

    public void addBinaryFile(File file)
    {
        // Updated here too, so the next chooser opens in this file's folder even when the call did
        // not come through the chooser.
        setCurrentDirectory(file);
        resourceList.add(new ResourceBinaryIdentifier(file, resourceList.getNewLabel(getBaseName(file)), "Binary Resource"));
        refreshTable();
    }

    /**
     * Palettes serve the graphics module only.
     */
    private boolean checkGraphicsModule()
    {
        if (configuration.getGraphicsModule())
            return true;
        JOptionPane.showMessageDialog(getFrame(),
                "Palettes are used with a graphics module only; turn it on in the project settings.");
        return false;
    }

    public void addPalette()
    {
        if (!checkGraphicsModule())
            return;
        File file = chooseFile("Palette", "Palette Files (*.gpl, *.bmp)", "gpl", "bmp");
        if (file != null)
            addPalette(file);
    }

    public void addPalette(File file)
    {
        // Checked here as well as in addPalette(), since createPalette(File) and other callers
        // come straight to this method.
        if (!checkGraphicsModule())
            return;
        resourceList.add(new ResourcePaletteIdentifier(file, resourceList.getNewLabel(getBaseName(file)), "no description"));
        refreshTable();
    }

    public void createPalette()
    {
        if (!checkGraphicsModule())
            return;
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Create Palette");
        chooser.setCurrentDirectory(currentDirectory);
        chooser.setFileFilter(new FileNameExtensionFilter("GIMP Palette (*.gpl)", "gpl"));
        if (chooser.showSaveDialog(getFrame()) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        // The ending is added when missing and tested without regard to case: "colors" becomes
        // "colors.gpl", while "colors.GPL" is kept.
        if (!file.getName().toLowerCase().endsWith(".gpl"))
            file = new File(file.getPath() + ".gpl");
        createPalette(file);
    }

    /**
     * Writes a palette of the listed bitmaps' colors into the file and adds it.
     */
    public void createPalette(File file)
    {
        try
        {
            // The palette is named after the file's base name; any exception shows its message and
            // adds nothing.
            Palette.createPalette(file, getBaseName(file), resourceList, configuration.getGraphicsContollerType());
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(getFrame(), e.getMessage());
            return;
        }
        setCurrentDirectory(file);
        // addPalette repeats the graphics-module check and refreshes the table.
        addPalette(file);
    }

    /**
     * Removes the resource of the selected row.
     */
    public void removeResource()
    {
        // A view index; no sorter is set on the table, so it equals the model row, and column 2 of
        // that row holds the label of the resource to remove.
        int row = resourceTable.getSelectedRow();
        if (row < 0)
            return;
        resourceList.remove((String) resourceTable.getValueAt(row, 2));
        // Removing a palette this way also unlinks the bitmaps that used it.
        unlinkRemovedPalettes();
        refreshTable();
    }

    private void setCompression(String label, GraphicsCompressionType compression)
    {
        for (int i = 0; i < resourceList.size(); i++)
        {
            // Every resource with that label is changed; the loop does not stop at the first
            // match.
            if (resourceList.get(i).getLabel().equals(label))
                resourceList.get(i).setCompressionType(compression);
        }
        refreshTable();
    }

    public void projectSettings()
    {
        ProjectSettingsDlg dialog = new ProjectSettingsDlg(configuration, this, true);
        dialog.setVisible(true);
        // Only OK applies the dialog's configuration, and the compression editor is rebuilt for it
        // before the refill.
        if (dialog.getReturnStatus() == ProjectSettingsDlg.RET_OK)
        {
            configuration = dialog.getProjectConfigurationSettings();
            setCompressionEditor();
            refreshTable();
        }
    }

    public void openProject()
    {
        File file = chooseFile("Open Project", "Project Files (*.xml)", "xml");
        if (file != null)
            openProject(file);
    }

    public void openProject(File file)
    {
        ProjectLoad loader = new ProjectLoad(getFrame());
        try
        {
            // Both load steps run before either field is set, so a failure in either one leaves
            // the old list and configuration in place.
            ResourceList list = loader.load(file.getPath());
            configuration = loader.getConfiguration(file.getPath());
            resourceList = list;
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(getFrame(), e.getMessage());
            return;
        }
        if (loader.resolvedFiles())
            JOptionPane.showMessageDialog(getFrame(), "Some of the project's files were not where it names them.");
        setCurrentDirectory(file);
        setCompressionEditor();
        refreshTable();
    }

    /**
     * Asks for the output file, and for the start address or chip select that the output type
     * needs, then converts.
     */
    public void convert()
    {
        ProjectOutputType outputType = configuration.getOutputType();
        // CArray gives "c" and BIN gives "bin"; every other type, HEX and EDS_EPMP included, gives
        // "hex".
        String extension = outputType == ProjectOutputType.CArray ? "c" : outputType == ProjectOutputType.BIN ? "bin" : "hex";

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Convert");
        chooser.setCurrentDirectory(currentDirectory);
        chooser.setFileFilter(new FileNameExtensionFilter(outputType.getItemText() + " (*." + extension + ")", extension));
        if (chooser.showSaveDialog(getFrame()) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        // The ending is tested without regard to case: "out.HEX" is kept, and "out" becomes
        // "out.hex".
        if (!file.getName().toLowerCase().endsWith("." + extension))
            file = new File(file.getPath() + "." + extension);
        setCurrentDirectory(file);

        int startAddress = 0;
        int chipSelect = 0;
        try
        {
            // Both HEX and EDS_EPMP ask for an address; a cancelled prompt returns null and stops
            // the whole conversion.
            if (outputType == ProjectOutputType.HEX || outputType == ProjectOutputType.EDS_EPMP)
            {
                String text = JOptionPane.showInputDialog(getFrame(), "Starting address:", "0x00000000");
                if (text == null)
                    return;
                // Long.decode accepts "0x", "#" or a leading 0 for octal, and intValue keeps the
                // low 32 bits, so 0x9D000000 fits even though it is above Integer.MAX_VALUE; "010"
                // means 8.
                startAddress = Long.decode(text.trim()).intValue();
            }
            if (outputType == ProjectOutputType.EDS_EPMP)
            {
                String text = JOptionPane.showInputDialog(getFrame(), "EDS EPMP chip select:", "1");
                if (text == null)
                    return;
                // Integer.decode here, so the chip select must fit in an int.
                chipSelect = Integer.decode(text.trim());
            }
        }
        catch (NumberFormatException e)
        {
            // The exception's message names the input that failed.
            JOptionPane.showMessageDialog(getFrame(), "Not a number: " + e.getMessage());
            return;
        }
        convert(file, startAddress, chipSelect);
    }

    /**
     * Starts the converter of the project's output type; convertDone is called when it ends.
     */
    public void convert(File file, int startAddress, int chipSelect)
    {
        // Runs on the event thread before the converter thread starts, in the same order as in
        // convertResourceList.
        Palette.createPaletteIds(resourceList);
        Palette.linkBitmapsAndPalette(resourceList, configuration.getGraphicsContollerType());
        // All menus stay off while the converter runs, so the list and configuration are not
        // edited during a conversion; convertDone turns them back on.
        for (int i = 0; i < menuBar.getMenuCount(); i++)
            menuBar.getMenu(i).setEnabled(false);

        switch (configuration.getOutputType())
        {
            case CArray:
                new ConvertCArray(this, progressBar, statusLabel, file, resourceList, configuration).start();
                break;

            case BIN:
                new ConvertBinary(this, progressBar, statusLabel, file, resourceList, configuration).start();
                break;

            // Every type other than CArray and BIN lands here and gets the start address.
            default:
                ConvertHEX hex = new ConvertHEX(this, progressBar, statusLabel, file, resourceList, configuration);
                hex.setStartingAddress(startAddress);
                if (configuration.getOutputType() == ProjectOutputType.EDS_EPMP)
                    hex.setExternalMemoryID(chipSelect);
                hex.start();
                break;
        }
    }

    /**
     * Called by the converters' threads when they have finished.
     */
    public void convertDone()
    {
        // The converter's thread calls this, so the Swing changes are posted to the event thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < menuBar.getMenuCount(); i++)
                    menuBar.getMenu(i).setEnabled(true);
                progressBar.setValue(0);
                statusLabel.setText(" ");
            }
        });
    }

    /**
     * Converts the list into the output file by the configuration's output type, with no window.
     * A failure is reported on the console.
     */
    public static void convertResourceList(ResourceList list, ProjectConfiguration configuration, File outputFile,
            int hexStartingAddress, int edsChipSelect)
    {
        // Made here too, since this static path runs without the view's constructor.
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
            // Failures go to standard output and the method returns normally, so the caller gets
            // no exception.
            System.out.println("Conversion Error:  " + e.getMessage());
        }

        // Reached after success or failure, because the catch does not return.
        RelativePath.deleteDirectory(tempDirectory);
    }
}
