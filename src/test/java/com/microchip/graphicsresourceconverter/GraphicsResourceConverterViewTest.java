/*
 * Starts the application once for the whole class, finds its main view and resource table, and
 * before each test loads a minimal project so the table starts empty. Tests call view methods on
 * the Swing event thread, then poll the table model until the expected rows appear. Actions that
 * open a modal dialog are queued with invokeLater instead, so the test thread stays free to find
 * and press that dialog's buttons. Rows are compared as strings of label, type, size and
 * compression, and the class is skipped on a machine with no display.
 */
package com.microchip.graphicsresourceconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the main window through its own actions, under a display.
 */
public class GraphicsResourceConverterViewTest {

	/**
	 * A fresh folder for each test holds the project, image and output files it writes.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set once in start and shared by every test, so every test runs against the same window,
	 * which is why emptyProject resets it first.
	 */
	private static GraphicsResourceConverterView view;
	private static JTable table;

	@BeforeClass
	public static void start() throws Exception {
		// Without a display the window cannot open, so the whole class is skipped rather than
		// failed.
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		GraphicsResourceConverterApp.main(new String[0]);
		// The frame may show only after main returns, so this polls for a showing frame named
		// mainFrame, for up to 30 seconds.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Frame frame : Frame.getFrames())
					if (frame.isShowing() && frame.getName().equals("mainFrame"))
						return true;
				return false;
			}
		});
		view = (GraphicsResourceConverterView) GraphicsResourceConverterApp.getApplication().getMainView();
		// The first JTable found depth-first under the view's component.
		table = find(view.getComponent(), JTable.class, null);
	}

	/** Each test starts from an empty project: no resources, internal flash, no graphics module. */
	@Before
	public void emptyProject() throws Exception {
		File project = folder.newFile("empty.xml");
		// Compiler C30, CArray format and version 4.1, with no resource sections and no graphics
		// module.
		Files.write(project.toPath(), ("<Graphics_Resource_Converter><Configuration><compiler>C30</compiler><format>CArray</format>"
				+ "<major>4</major><minor>1</minor></Configuration></Graphics_Resource_Converter>").getBytes(StandardCharsets.UTF_8));
		openProject(project);
		// Opening replaces the previous test's resources; waiting for zero rows keeps a late table
		// update from reaching the next test.
		waitForRows(0);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks the condition every 50 ms on the test thread; after 30 seconds the assertion
		// fails the test.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static void onEdt(Runnable action) throws Exception {
		// invokeAndWait blocks until the action has run, so an action that opens a modal dialog
		// would not return until the dialog closes; such actions go through invokeLater.
		SwingUtilities.invokeAndWait(action);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Component component, Class<T> type, String text) {
		// With text null, the first component of the type matches; with text given, the component
		// is cast to AbstractButton, so text is only passed with button types.
		if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())))
			return (T) component;
		// Depth-first search through the children in order; returns null when nothing matches.
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Presses the button of that text in the dialog that shows it, once it shows; a press may open a modal prompt. */
	private static void press(final String text) throws Exception {
		final AbstractButton[] button = new AbstractButton[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll rescans the showing dialogs, since the dialog holding the button may
				// open only after an earlier action.
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing())
						button[0] = find(window, AbstractButton.class, text);
				return button[0] != null;
			}
		});
		// The click runs later on the event thread and this method returns at once, so a click
		// that opens a modal prompt does not block the test; a following press then finds that
		// prompt.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button[0].doClick();
			}
		});
	}

	/** The rows of the table, each as its label, type, size and compression. */
	private static List<String> rows() throws Exception {
		final List<String> rows = new ArrayList<String>();
		// Reads the model on the event thread, where Swing components are meant to be read.
		onEdt(new Runnable() {
			public void run() {
				TableModel model = table.getModel();
				// Columns 2, 3, 4 and 0 give the label, type, size and compression, in that order.
				for (int row = 0; row < model.getRowCount(); row++)
					rows.add(model.getValueAt(row, 2) + " " + model.getValueAt(row, 3) + " " + model.getValueAt(row, 4) + " "
							+ model.getValueAt(row, 0));
			}
		});
		return rows;
	}

	private static List<String> waitForRows(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Only the count is compared here; callers check the contents of the fresh read
				// that follows.
				return rows().size() == count;
			}
		});
		return rows();
	}

	private static void openProject(final File project) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				view.openProject(project);
			}
		});
	}

	private void addImages(final File... files) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				view.addImages(files);
			}
		});
	}

	/** Opens the settings, clicks each choice named, and closes them with OK. */
	private static void settings(String... choices) throws Exception {
		// projectSettings opens a modal dialog, so it is queued rather than waited on; the presses
		// below find it once it shows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				view.projectSettings();
			}
		});
		for (String choice : choices)
			press(choice);
		// A choice that opens a confirmation prompt can be answered by naming its button among the
		// choices, as in settings("Graphics Module", "No").
		press("OK");
	}

	@Test
	public void startShowsTheResourceTableAndMenus() throws Exception {
		JFrame frame = view.getFrame();
		assertEquals("Image and Font Converter", frame.getTitle());
		assertEquals(6, table.getColumnCount());
		assertEquals("Label", table.getColumnName(2));
		assertEquals(3, frame.getJMenuBar().getMenuCount());
		assertTrue(find(frame.getJMenuBar().getMenu(0).getPopupMenu(), AbstractButton.class, "Exit") != null);
	}

	@Test
	public void addImagesListsABitmapAndAJPEG() throws Exception {
		// The 4-bit 10x3 bitmap has 16 colours: 16 entries of 2 bytes plus 5 bytes a row for 3
		// rows gives 47. The JPEG's name starts with a digit and holds a dash, which becomes the
		// label _2_photo.
		addImages(TestFiles.bitmap(folder.newFile("logo.bmp"), 4, 10, 3, TestFiles.colors(16)),
				TestFiles.jpeg(folder.newFile("2-photo.jpg"), 8, 8));
		List<String> rows = waitForRows(2);
		assertEquals("logo Bitmap 47 None", rows.get(0));
		// The JPEG's size is the file's length, which the encoder decides, so only the start of
		// that row is checked.
		assertTrue(rows.get(1).startsWith("_2_photo JPEG "));
	}

	@Test
	public void addFontFileThroughTheStyleChooser() throws Exception {
		final File ttf = TestFiles.trueTypeFile();
		// addFontFile opens a style chooser, so it is queued and the chooser's OK is then pressed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				view.addFontFile(ttf);
			}
		});
		press("OK");
		assertTrue(waitForRows(1).get(0).startsWith("DejaVuSans Font File "));
	}

	@Test
	public void addBinaryFile() throws Exception {
		final File blob = folder.newFile("blob.dat");
		Files.write(blob.toPath(), new byte[] { 1, 2, 3 });
		// Adding a binary file opens no dialog, so it can run through the event thread and wait;
		// its size is the file's 3 bytes.
		onEdt(new Runnable() {
			public void run() {
				view.addBinaryFile(blob);
			}
		});
		assertEquals("blob Binary 3 None", waitForRows(1).get(0));
	}

	@Test
	public void palettesNeedTheGraphicsModule() throws Exception {
		final File gpl = folder.newFile("colors.gpl");
		Files.write(gpl.toPath(), "GIMP Palette\n0 0 0 BLACK\n255 255 255 WHITE\n".getBytes(StandardCharsets.UTF_8));
		// With no graphics module the palette is refused with a message that OK dismisses, and no
		// row is added.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				view.addPalette(gpl);
			}
		});
		press("OK");
		assertEquals(0, rows().size());

		settings("Graphics Module");
		// A 1-bit bitmap with two colours, in the table before createPalette is called.
		addImages(TestFiles.bitmap(folder.newFile("two.bmp"), 1, 8, 2, TestFiles.colors(2)));
		waitForRows(1);
		onEdt(new Runnable() {
			public void run() {
				// Both palettes come to 4 bytes, 2 colours of 2 bytes each, and follow the bitmap
				// in rows 1 and 2.
				view.createPalette(new File(gpl.getParentFile(), "made.gpl"));
				view.addPalette(gpl);
			}
		});
		List<String> rows = waitForRows(3);
		assertEquals("made Palette 4 None", rows.get(1));
		assertEquals("colors Palette 4 None", rows.get(2));
	}

	/** A press, like the space bar, toggles the box without a mouse event. */
	@Test
	public void graphicsModuleTurnedOffFromTheKeyboardAsksBeforeDroppingThePalette() throws Exception {
		// The module is turned on first, since a palette is refused without it.
		settings("Graphics Module");
		final File gpl = folder.newFile("colors.gpl");
		Files.write(gpl.toPath(), "GIMP Palette\n0 0 0 BLACK\n".getBytes(StandardCharsets.UTF_8));
		onEdt(new Runnable() {
			public void run() {
				view.addPalette(gpl);
			}
		});
		waitForRows(1);
		// Clicking the box again turns the module off; answering No to the prompt keeps both the
		// palette and its row.
		settings("Graphics Module", "No");
		waitForRows(1);
		assertTrue(view.hasPalette());
	}

	@Test
	public void removeTheSelectedResource() throws Exception {
		addImages(TestFiles.jpeg(folder.newFile("a.jpg"), 8, 8), TestFiles.jpeg(folder.newFile("b.jpg"), 8, 8));
		waitForRows(2);
		onEdt(new Runnable() {
			public void run() {
				// Selecting the first row, a, before removeResource leaves only b.
				table.setRowSelectionInterval(0, 0);
				view.removeResource();
			}
		});
		assertTrue(waitForRows(1).get(0).startsWith("b JPEG"));
	}

	@Test
	public void compressionIsChosenInTheTable() throws Exception {
		// 8-bit, 40x4, 256 colours: 256 * 2 + 40 * 4 = 672 bytes uncompressed, so a size other
		// than 672 with RLE shown means the size was computed again.
		addImages(TestFiles.bitmap(folder.newFile("flat.bmp"), 8, 40, 4, TestFiles.colors(256)));
		waitForRows(1);
		onEdt(new Runnable() {
			public void run() {
				// Column 0 holds the compression, and setting its value through the model acts
				// like an edit in the table.
				assertTrue(table.getModel().isCellEditable(0, 0));
				table.getModel().setValueAt("RLE", 0, 0);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<String> rows = rows();
				return rows.size() == 1 && rows.get(0).endsWith(" RLE") && !rows.get(0).startsWith("flat Bitmap 672 ");
			}
		});
	}

	@Test
	public void settingsApplyToTheTable() throws Exception {
		// 24-bit 10x10: at 2 bytes a pixel this is 200; after choosing 24bpp, at 4 bytes a pixel,
		// it becomes 400.
		addImages(TestFiles.bitmap(folder.newFile("true.bmp"), 24, 10, 10));
		assertEquals("true Bitmap 200 None", waitForRows(1).get(0));
		settings("24bpp");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rows().equals(Arrays.asList("true Bitmap 400 None"));
			}
		});
	}

	@Test
	public void openProjectListsItsResources() throws Exception {
		// The project names both files by bare file names, in the same folder as the project file.
		TestFiles.bitmap(folder.newFile("pic.bmp"), 8, 4, 4, TestFiles.colors(256));
		Files.write(folder.newFile("data.bin").toPath(), new byte[] { 5, 6 });
		File project = folder.newFile("project.xml");
		Files.write(project.toPath(), ("<Graphics_Resource_Converter><Configuration><compiler>C30</compiler><format>HEX</format>"
				+ "<major>4</major><minor>1</minor></Configuration>"
				+ "<Bitmaps><Bitmap_Resource><label>pic</label><path>pic.bmp</path><compression>RLE</compression></Bitmap_Resource></Bitmaps>"
				+ "<Binary_Files><Binary_Resource><label>data</label><path>data.bin</path></Binary_Resource></Binary_Files>"
				+ "</Graphics_Resource_Converter>").getBytes(StandardCharsets.UTF_8));
		openProject(project);
		List<String> rows = waitForRows(2);
		assertTrue(rows.get(0).startsWith("pic Bitmap ") && rows.get(0).endsWith(" RLE"));
		// data.bin holds two bytes, hence size 2 and no compression.
		assertEquals("data Binary 2 None", rows.get(1));
	}

	@Test
	public void convertToCSourceAndToHex() throws Exception {
		addImages(TestFiles.bitmap(folder.newFile("logo.bmp"), 4, 10, 3, TestFiles.colors(16)));
		waitForRows(1);
		final File source = new File(folder.getRoot(), "res.c");
		onEdt(new Runnable() {
			public void run() {
				view.convert(source, 0, 0);
			}
		});
		press("OK");
		assertTrue(new String(Files.readAllBytes(source.toPath()), StandardCharsets.ISO_8859_1).contains("\r\n__logo:"));

		// Switches to external HEX output, then polls until the first menu is enabled before
		// converting.
		settings("External HEX");
		final File hex = new File(folder.getRoot(), "res.hex");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getFrame().getJMenuBar().getMenu(0).isEnabled();
			}
		});
		onEdt(new Runnable() {
			public void run() {
				// Base address 0x1000: the reference file then points at 0x00001008, eight bytes
				// past the base.
				view.convert(hex, 0x1000, 0);
			}
		});
		press("OK");
		assertTrue(new String(Files.readAllBytes(hex.toPath()), StandardCharsets.ISO_8859_1).contains(":081000004D434850"));
		assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "res_reference.c").toPath()), StandardCharsets.ISO_8859_1)
				.contains("(uint32_t) 0x00001008"));
	}
}
