/*
 * Converts a ResourceList into one C source file of preprocessor checks and resource arrays. The
 * list and output path first go to ConvertHeader, ConvertReferenceSource and
 * ResourcePaletteColorDefines. Then outputFile is opened for this class's own writing, which
 * replaces any existing content. The file is written in a fixed order: a license comment,
 * includes, a bitmap padding check, a graphics configuration check, a compression size check,
 * section macros and a label index, then the font, bitmap, JPEG, palette and raw binary data.
 * run() drives this on a worker thread, updates a Swing progress bar and label through
 * invokeAndWait, and reports the result in a dialog. createResourceOutput writes the same sequence
 * and passes failures to its caller. Both use the shared list, projectConfiguration and outputFile
 * fields.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.binary.ResourceBinaryCArray;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontCArray;
import com.microchip.graphicsresourceconverter.resource.jpeg.ResourceJPEGCArray;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteCArray;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteColorDefines;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Worker thread that writes the converted resource file, so the conversion does not run on the
 * Swing event thread.
 */
public class ConvertCArray extends Thread {

	/**
	 * Year passed to MCHPSource.getSoftwareLicenseAgreement for the license block in the file
	 * header.
	 */
	final String YEAR = "2013";

	/**
	 * Include lines written by createDependencies after an "Includes" section banner. The two
	 * conversion paths write ASM_INCLUDES instead.
	 */
	final String INCLUDES = "#include <gfx/gfx.h>\r\n" + "#include <stdint.h>\r\n";

	/**
	 * Include line that createAsmemblerDependencies writes into the generated file.
	 */
	final String ASM_INCLUDES = "#include \"system_config.h\"\r\n";
	/**
	 * Owner of the result dialogs, and the view told through convertDone when run() ends. Only the
	 * six-argument constructor sets it.
	 */
	private GraphicsResourceConverterView parent;
	/**
	 * Stays null unless the six-argument constructor supplies it. The per-resource writers check
	 * for null before updating it, but run() uses it directly.
	 */
	private JProgressBar progress = null;

	/**
	 * Path of the generated file, handed to the helper generators and then opened by this class.
	 */
	private File outputFile;
	private ResourceList list;
	/**
	 * Shows the label of the resource being written. It is null unless the six-argument
	 * constructor supplies it.
	 */
	private JLabel label = null;

	/**
	 * Source of the controller type and bitmap padding type used for sizes, bitmap loading and the
	 * padding check.
	 */
	private ProjectConfiguration projectConfiguration;

	/**
	 * Builds a fixed configuration (C30 compiler, C array output, 16 bits per pixel) and keeps
	 * only the padding type from the caller. outputFile, parent, progress and label stay null.
	 */
	public ConvertCArray(ProjectBitmapPaddingType paddingType, ResourceList list) {

		projectConfiguration = new ProjectConfiguration(ProjectCompilerType.C30, ProjectOutputType.CArray,
				ProjectGfxControllerType.BitsPerPixel_16, 4, 1);
		projectConfiguration.setBitmapPaddingType(paddingType);

		this.list = list;

	}

	/**
	 * Constructor without a UI. With progress and label left null, the per-resource writers skip
	 * all Swing updates.
	 */
	public ConvertCArray(File file, ResourceList list, ProjectConfiguration configuration) {
		outputFile = file;
		this.list = list;

		projectConfiguration = configuration;
	}

	/**
	 * Constructor for run(). It delegates to the three-argument constructor for the file, list and
	 * configuration, then stores the view and the progress widgets.
	 */
	public ConvertCArray(GraphicsResourceConverterView view, JProgressBar progress, JLabel label, File file,
			ResourceList list, ProjectConfiguration configuration) {
		this(file, list, configuration);
		parent = view;
		this.progress = progress;
		this.label = label;
	}

	/**
	 * Progress runs from 0 to the list's total resource size plus 10. The 10 stands for the
	 * preamble, and each resource then adds its own size. For a list totalling 500, the maximum is
	 * 510, the bar jumps to 10 after the label index, and it reaches 510 after the last resource.
	 * Any exception is shown in a dialog and not rethrown, so convertDone is reached on success
	 * and on failure.
	 */
	public void run() {

		try {

			// invokeAndWait runs the widget changes on the event thread and blocks this worker
			// until they are applied.
			SwingUtilities.invokeAndWait(new Runnable() {

				public void run() {
					progress.setEnabled(true);
					progress.setMinimum(0);
					progress.setMaximum(list.getResourceSize(projectConfiguration.getGraphicsContollerType()) + 10);
					progress.setValue(0);
					label.setText("header");
				}
			});

			// create the h_file
			ConvertHeader header = new ConvertHeader(projectConfiguration);
			// The helper generators run before outputFile is opened below, because that open
			// replaces the file's content.
			header.create(list, outputFile.getAbsolutePath());

			ConvertReferenceSource source = new ConvertReferenceSource(0, projectConfiguration);
			source.createFile(list, outputFile);

			ResourcePaletteColorDefines paletteColorHeader = new ResourcePaletteColorDefines();
			paletteColorHeader.create(list, outputFile);

			// create the c here
			FileOutputStream output = new FileOutputStream(outputFile);
			// The finally block closes the stream even when a writer throws. The success dialog
			// after it is reached only if every section was written.
			try {
				createFileBlockHeaderLicenseAggreement(outputFile.getName(), output);
				output.write("\r\n".getBytes());

				createAsmemblerDependencies(output);
				output.write("\r\n".getBytes());

				createBitmapPaddingCheck(output);
				output.write("\r\n".getBytes());

				// The reference source object created above also writes the graphics configuration
				// check into this stream.
				source.createGraphicsConfigurationCheck(output, list);
				output.write("\r\n".getBytes());

				ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
				ProjectBitmapPaddingType bitmapPaddingType = projectConfiguration.getBitmapPaddingType();
				// Writes the compression size check, computed from the same list, controller type
				// and padding type that the bitmap writer uses later.
				ResourceCompressionIPU.writeCompressionSizeCheck(output, this.list, gfxControllerType, bitmapPaddingType);

				// Emits the GRC_FONT_SECTION, GRC_IMAGE_SECTION and GRC_CONST_SECTION defines
				// ahead of all resource data written below.
				createAsmemblerSectionMacros(output);

				createLabelList(output, list);
				output.write("\r\n".getBytes());

				// Sets the bar to the 10 units reserved for the preamble. Resource sizes are added
				// from here on.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						progress.setValue(10);
					}
				});

				// Resource data order is fonts, bitmaps, JPEGs, palettes, raw binaries. Each
				// writer returns at once, without a banner, when its category is empty.
				createFont(output, list);
				createBitmap(output, list);
				createJPEG(output, list);
				createPalette(output, list);
				createRawBinary(output, list);
			} finally {
				output.close();
			}
			JOptionPane.showMessageDialog(parent.getFrame(), "Resource converted into interal flash array");
		}

		catch (Exception e) {
			// Reports every failure type with the same "IO Exception Error" text followed by the
			// exception message.
			JOptionPane.showMessageDialog(
					parent.getFrame(),
					"IO"
							+ " Exception Error:  " + e.getMessage());
		}

		// Called after either dialog so the view can finish its conversion handling.
		parent.convertDone();
	}

	/**
	 * Writes the same file sequence as run() without the initial bar setup or the step to 10. The
	 * per-resource writers still update progress and label when they are non-null. Exceptions go
	 * to the caller.
	 */
	public void createResourceOutput() throws Exception {

		// Starts as null so the finally block can tell whether the stream was ever opened. It is
		// not opened if a helper generator throws first.
		FileOutputStream output = null;
		try {

			// create the h_file
			ConvertHeader header = new ConvertHeader(projectConfiguration);
			header.create(list, outputFile.getAbsolutePath());

			ConvertReferenceSource source = new ConvertReferenceSource(0, projectConfiguration);
			source.createFile(list, outputFile);

			ResourcePaletteColorDefines paletteColorHeader = new ResourcePaletteColorDefines();
			paletteColorHeader.create(list, outputFile);

			// create the c here
			output = new FileOutputStream(outputFile);

			createFileBlockHeaderLicenseAggreement(outputFile.getName(), output);
			output.write("\r\n".getBytes());

			createAsmemblerDependencies(output);
			output.write("\r\n".getBytes());

			createBitmapPaddingCheck(output);
			output.write("\r\n".getBytes());

			source.createGraphicsConfigurationCheck(output, list);
			output.write("\r\n".getBytes());

			ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
			ProjectBitmapPaddingType bitmapPaddingType = projectConfiguration.getBitmapPaddingType();
			ResourceCompressionIPU.writeCompressionSizeCheck(output, this.list, gfxControllerType, bitmapPaddingType);

			createAsmemblerSectionMacros(output);

			createLabelList(output, list);
			output.write("\r\n".getBytes());

			createFont(output, list);
			createBitmap(output, list);
			createJPEG(output, list);
			createPalette(output, list);
			createRawBinary(output, list);
		} finally {
			// A failure reaches the caller, with the file closed.
			if (output != null)
				output.close();
		}
	}

	/**
	 * Writes two comment blocks. The first holds the generator banner and MCHPSource's header for
	 * the file name; the second holds the license text between DOM-IGNORE-BEGIN and DOM-IGNORE-END
	 * markers.
	 */
	public void createFileBlockHeaderLicenseAggreement(String filename, FileOutputStream output) throws IOException {

		output.write(MCHPSource.getStartCommentBlock().getBytes());
		output.write(String.format("  AUTO-GENERATED CODE:  Graphics Resource Converter version: %s\r\n\r\n",
				"4.01.00").getBytes());
		output.write(MCHPSource.getHeader(filename).getBytes());
		output.write(MCHPSource.getEndCommentBlock().getBytes());

		output.write("\r\n// DOM-IGNORE-BEGIN\r\n".getBytes());
		output.write(MCHPSource.getStartCommentBlock().getBytes());
		output.write(MCHPSource.getSoftwareLicenseAgreement(YEAR).getBytes());
		output.write(MCHPSource.getEndCommentBlock().getBytes());
		output.write("// DOM-IGNORE-END\r\n".getBytes());

	}

	/**
	 * Writes an "Includes" section banner followed by the gfx and stdint include lines.
	 */
	public void createDependencies(FileOutputStream output) throws IOException {
		output.write(MCHPSource.getSection("Includes").getBytes());
		output.write(INCLUDES.getBytes());
	}

	/**
	 * Writes an "Includes" section banner followed by the single system_config.h include.
	 */
	private void createAsmemblerDependencies(FileOutputStream output) throws IOException {
		output.write(MCHPSource.getSection("Includes").getBytes());
		output.write(ASM_INCLUDES.getBytes());
	}

	/**
	 * Writes two explanatory comment blocks directly, then builds the whole preprocessor text in
	 * one string and writes it once. The string is one #if on __XC16__ or __ASM30__, with an #else
	 * branch for other compilers.
	 */
	private void createAsmemblerSectionMacros(FileOutputStream output) throws IOException {
		output.write(MCHPSource.getStartCommentBlock().getBytes());

		String asmSection = " * These \"GRC_<resource>_SECTION\" defines the different sections, program memory, \r\n"
				+ " * packed program memory (XC16 only), and constant memory space, that are \r\n"
				+ " * used to place the GRC resources in a specific space.  For example, an \r\n"
				+ " * image may be placed in program memory or packed program memory.  There is\r\n"
				+ " * also a check for the correct version of the XC16.  It is recommended \r\n"
				+ " * that the user have or upgrade to XC16 version 1.11 or newer to allow for full \r\n"
				+ " * feature support.\r\n";
		output.write(asmSection.getBytes());

		output.write(MCHPSource.getEndCommentBlock().getBytes());

		output.write(MCHPSource.getStartCommentBlock().getBytes());
		asmSection = " * XC16:  GRC Section Defines\r\n";
		output.write(asmSection.getBytes());
		output.write(MCHPSource.getEndCommentBlock().getBytes());

		asmSection = "#if defined(__XC16__) || defined(__ASM30__)\r\n";

		asmSection += MCHPSource.getStartCommentBlock();
		asmSection += " * Checking for the XC16 version.  It is recommended that XC16 v1.11 or newer is used.\r\n";
		asmSection += MCHPSource.getEndCommentBlock();
		// The version test treats an undefined __XC16_VERSION__ like an old one, so the warning
		// also fires when the macro is absent.
		asmSection += "#if !defined(__XC16_VERSION__) || (__XC16_VERSION__ < 1011)\r\n";
		asmSection += "    #warning \"Please upgrade to XC16 version 1.11 or newer to allow for full feature support\"\r\n";
		asmSection += "#endif\r\n";
		// Defines the version as 1000 after the warning so that the packed-memory test below
		// always compares a number. With the macro undefined, it becomes 1000, and any packed
		// option then triggers the #error because 1000 < 1011.
		asmSection += "#if !defined(__XC16_VERSION__)\r\n";
		asmSection += "    #define __XC16_VERSION__ 1000   // provide a \"safe\" value\r\n";
		asmSection += "#endif\r\n";
		asmSection += "#if (defined(GFX_CONFIG_IMAGE_PACKED_ENABLE) || defined(GFX_CONFIG_FONT_PACKED_ENABLE)) && (__XC16_VERSION__ < 1011)\r\n";
		asmSection += "    #error \"Please upgrade to XC16 version 1.11 or newer for storing resources in packed program memory.\r\n";
		asmSection += "#endif\r\n";

		// fonts
		asmSection += MCHPSource.getStartCommentBlock();
		asmSection += " * GRC Font Section\r\n";
		asmSection += MCHPSource.getEndCommentBlock();
		// Three cases for fonts: program space with packing uses packedflash, program space
		// without packing uses code, and anything else uses the paged psv .const section.
		asmSection += "#if defined(GFX_CONFIG_FONT_PROG_SPACE_ENABLE)\r\n";
		asmSection += "    #if defined(GFX_CONFIG_FONT_PACKED_ENABLE)\r\n";
		asmSection += "        #define GRC_FONT_SECTION .section grc_text, packedflash\r\n";
		asmSection += "    #else\r\n";
		asmSection += "        #define GRC_FONT_SECTION .section grc_text, code\r\n";
		asmSection += "    #endif\r\n";
		asmSection += "#else\r\n";
		asmSection += "    #define GRC_FONT_SECTION .section .const, psv, page\r\n";
		asmSection += "#endif\r\n";

		// images
		asmSection += MCHPSource.getStartCommentBlock();
		asmSection += " * GRC Image Section\r\n";
		asmSection += MCHPSource.getEndCommentBlock();
		// Images always go to grc_images; only the packed option switches the section type from
		// code to packedflash.
		asmSection += "#if defined(GFX_CONFIG_IMAGE_PACKED_ENABLE)\r\n";
		asmSection += "    #define GRC_IMAGE_SECTION .section grc_images, packedflash\r\n";
		asmSection += "#else\r\n";
		asmSection += "    #define GRC_IMAGE_SECTION .section grc_images, code\r\n";
		asmSection += "#endif\r\n";

		// constants
		asmSection += MCHPSource.getStartCommentBlock();
		asmSection += " * GRC Constant Section\r\n";
		asmSection += MCHPSource.getEndCommentBlock();
		asmSection += "#define GRC_CONST_SECTION .section .const, psv, page\r\n";

		// XC32
		asmSection += MCHPSource.getStartCommentBlock();
		asmSection += " * XC32:  GRC Section Defines\r\n";
		asmSection += MCHPSource.getEndCommentBlock();
		// The #else branch defines the same three macro names without version checks, and the
		// constant section has no psv/page attributes.
		asmSection += "#else\r\n";

		// fonts
		asmSection += MCHPSource.getStartCommentBlock();
		asmSection += " * GRC Font Section\r\n";
		asmSection += MCHPSource.getEndCommentBlock();
		asmSection += "#define GRC_FONT_SECTION .section grc_text, code\r\n";

		// images
		asmSection += MCHPSource.getStartCommentBlock();
		asmSection += " * GRC Image Section\r\n";
		asmSection += MCHPSource.getEndCommentBlock();
		asmSection += "#define GRC_IMAGE_SECTION .section grc_images, code\r\n";

		// constants
		asmSection += MCHPSource.getStartCommentBlock();
		asmSection += " * GRC Constant Section\r\n";
		asmSection += MCHPSource.getEndCommentBlock();
		asmSection += "#define GRC_CONST_SECTION .section .const\r\n";

		// Closes the compiler #if opened at the start of the string.
		asmSection += "#endif\r\n";
		asmSection += "\r\n";

		output.write(asmSection.getBytes());
	}

	/**
	 * Loads every bitmap to find its colour depth. Bitmaps that throw BitmapException are skipped
	 * without a message. If no loaded bitmap has 4 bits per pixel or fewer, nothing is written, so
	 * an empty bitmap list also gives no check.
	 */
	public void createBitmapPaddingCheck(FileOutputStream output) throws IOException {

		boolean needPadding = false;

		ResourceList bitmapList = this.list.getBitmapList();
		ProjectBitmapPaddingType bitmapPaddingType = projectConfiguration.getBitmapPaddingType();
		ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();

		for (int i = 0; i < bitmapList.size(); i++) {
			ResourceBitmapIdentifier bitmapId = (ResourceBitmapIdentifier) bitmapList.get(i);

			try {
				Bitmap bitmap = new Bitmap(bitmapId.getFile(), gfxControllerType, bitmapPaddingType);
				// One bitmap at 4 bits per pixel or fewer is enough to require the check. Deeper
				// bitmaps alone never trigger it.
				if (bitmap.getBitsPerPixel() <= 4)
					needPadding = true;
			} catch (BitmapException e) {

			}
		}

		if (!needPadding) {
			return;
		}

		output.write(MCHPSource.getSection("Graphics Bitmap Padding Check").getBytes());

		// The generated #error fires when system_config.h disagrees with the conversion. With
		// PADDING, the output is "#ifdef GFX_CONFIG_IMAGE_PADDING_DISABLE", the error and
		// "#endif". Any other padding type tests #ifndef instead.
		if (bitmapPaddingType == ProjectBitmapPaddingType.PADDING) {
			output.write("#ifdef GFX_CONFIG_IMAGE_PADDING_DISABLE\r\n".getBytes());
			output.write(String
					.format("#error These bitmap resources have been converted with %s of the horizontal lines, but GFX_CONFIG_IMAGE_PADDING_DISABLE is defined in system_config.h.\r\n",
							bitmapPaddingType.getDescription()).getBytes());
		} else {
			output.write("#ifndef GFX_CONFIG_IMAGE_PADDING_DISABLE\r\n".getBytes());
			output.write(String
					.format("#error These bitmap resources have been converted with %s of the horizontal lines, but GFX_CONFIG_IMAGE_PADDING_DISABLE is not defined in system_config.h.\r\n",
							bitmapPaddingType.getDescription()).getBytes());
		}

		output.write("#endif\r\n".getBytes());

	}

	/**
	 * Generates the version check. 0x0400 prints as "0x0400", and 4, 0 as "4.00". When
	 * GFX_RESOURCE_FORMAT_VERSION is undefined, GRAPHICS_LIBRARY_VERSION is compared; otherwise
	 * the format version is compared against 0x0100 ("1.00"). Both branches emit warnings, not
	 * errors.
	 */
	public void createFirmwareCheck(FileOutputStream output) throws IOException {
		output.write(MCHPSource.getSection("Graphics Library Format Check").getBytes());
		StringBuilder check = new StringBuilder();
		check.append("#ifndef GFX_RESOURCE_FORMAT_VERSION\r\n");
		check.append(String.format("    #if(GRAPHICS_LIBRARY_VERSION != 0x%04X)\r\n", 0x0400));
		check.append(String
				.format("    #warning \"It is suggested to use Graphics Library version %d.%02d or later with this version of GRC.\"\r\n",
						4, 0));
		check.append("    #endif\r\n");
		check.append(String.format("#elif(GFX_RESOURCE_FORMAT_VERSION != 0x%04X)\r\n", 0x0100));
		check.append(String
				.format("#warning \"It is suggested to use Graphics Library with the resource format version %d.%02d with this version of GRC.\"\r\n",
						1, 0));
		check.append("#endif\r\n");

		output.write(check.toString().getBytes());
	}

	/**
	 * Writes one comment block that indexes every resource as "label - description", grouped by
	 * category. A category with no entries gets no heading. The grouping order (bitmaps, JPEGs,
	 * palettes, fonts, binaries) differs from the order of the data sections.
	 */
	private void createLabelList(FileOutputStream output, ResourceList list) throws IOException {

		output.write(MCHPSource.getStartCommentBlock().getBytes());

		output.write(" * Converted Resources\r\n".getBytes());
		output.write(" * -------------------\r\n".getBytes());

		/****************************************** images *********************/

		output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
		ResourceList bitList = list.getBitmapList();
		if (bitList.size() > 0) {
			output.write(" * Bitmaps\r\n".getBytes());
			output.write(" * -------\r\n".getBytes());
			for (int i = 0; i < bitList.size(); i++) {
				ResourceIdentifier id = bitList.get(i);
				output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
			}
		}

		/****************************************** images *********************/

		ResourceList jpegList = list.getJPEGList();
		if (jpegList.size() > 0) {
			output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
			output.write(" * JPEGS\r\n".getBytes());
			output.write(" * -----\r\n".getBytes());
			for (int i = 0; i < jpegList.size(); i++) {
				ResourceIdentifier id = jpegList.get(i);
				output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
			}
		}

		/****************************************** palettes *********************/

		ResourceList paletteList = list.getPaletteList();
		if (paletteList.size() > 0) {
			output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
			output.write(" * Palettes\r\n".getBytes());
			output.write(" * --------\r\n".getBytes());
			for (int i = 0; i < paletteList.size(); i++) {
				ResourceIdentifier id = paletteList.get(i);
				output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
			}
		}

		/****************************************** fonts *********************/
		ResourceList fontList = list.getAllFontList();
		if (fontList.size() > 0) {
			output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
			output.write(" * Fonts\r\n".getBytes());
			output.write(" * -----\r\n".getBytes());
			for (int i = 0; i < fontList.size(); i++) {
				ResourceIdentifier id = fontList.get(i);
				output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
			}
		}

		/****************************************** binary files *********************/
		ResourceList binaryList = list.getRawBinaryList();
		if (binaryList.size() > 0) {
			output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
			output.write(" * Binary Files\r\n".getBytes());
			output.write(" * -----\r\n".getBytes());
			for (int i = 0; i < binaryList.size(); i++) {
				ResourceIdentifier id = binaryList.get(i);
				output.write(String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription()).getBytes());
			}
		}

		output.write(MCHPSource.getEndCommentBlock().getBytes());

	}

	/**
	 * Each bitmap is converted with its palette resource when it has one, and with a null palette
	 * otherwise. The label is updated before the write, so the UI shows the resource in progress.
	 * The bar advances by that resource's size only after its array is written.
	 */
	private void createBitmap(FileOutputStream output, ResourceList list) throws Exception {
		ResourceList bitList = list.getBitmapList();
		if (bitList.size() == 0)
			return;

		ProjectBitmapPaddingType bitmapPaddingType = projectConfiguration.getBitmapPaddingType();
		ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();

		output.write(MCHPSource.getSection("BITMAPS").getBytes());
		output.write("\r\n".getBytes());
		for (int i = 0; i < bitList.size(); i++) {
			final ResourceBitmapIdentifier id = (ResourceBitmapIdentifier) bitList.get(i);

			Palette palette = null;
			ResourcePaletteIdentifier paletteID = id.getPaletteResource();
			if (paletteID != null)
				palette = new Palette(paletteID.getFile(), gfxControllerType);

			// The full resource list is passed along with the identifier, so the array writer can
			// see resources beyond this bitmap.
			ResourceBitmapCArray c_array = new ResourceBitmapCArray(id, list, palette, gfxControllerType,
					bitmapPaddingType);

			// Skipped when no label was supplied, for example through the three-argument
			// constructor.
			if (label != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						label.setText(id.getLabel());
					}
				});

			}
			c_array.write(output);

			// Adds the same per-resource size that run() included in the bar maximum, so the bar
			// ends exactly at its maximum.
			if (progress != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						progress.setValue(progress.getValue() + id.getSize(projectConfiguration.getGraphicsContollerType()));
					}
				});
			}

		}
	}

	/**
	 * Writes a "JPEGS" section with one array per JPEG resource. Each array is built from the
	 * identifier alone, without the controller configuration.
	 */
	private void createJPEG(FileOutputStream output, ResourceList list) throws Exception {
		ResourceList jpegList = list.getJPEGList();
		if (jpegList.size() == 0)
			return;

		output.write(MCHPSource.getSection("JPEGS").getBytes());
		output.write("\r\n".getBytes());
		for (int i = 0; i < jpegList.size(); i++) {
			final ResourceIdentifier id = jpegList.get(i);

			ResourceJPEGCArray c_array = new ResourceJPEGCArray(id);

			if (label != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						label.setText(id.getLabel());
					}
				});
			}

			c_array.write(output);

			if (progress != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						progress.setValue(progress.getValue() + id.getSize(projectConfiguration.getGraphicsContollerType()));
					}
				});
			}

		}
	}

	/**
	 * Writes each palette through writePaletteArray, converted for the configured controller type.
	 * The bar is advanced with the same controller type used for the conversion.
	 */
	private void createPalette(FileOutputStream output, ResourceList list) throws Exception {
		ResourceList palatteList = list.getPaletteList();
		if (palatteList.size() == 0)
			return;

		output.write(MCHPSource.getSection("Palettes").getBytes());
		output.write("\r\n".getBytes());
		// Declared final so the anonymous Runnable below can read it when computing the progress
		// step.
		final ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
		for (int i = 0; i < palatteList.size(); i++) {
			final ResourceIdentifier id = palatteList.get(i);

			ResourcePaletteCArray c_array = new ResourcePaletteCArray(id, gfxControllerType);

			if (label != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						label.setText(id.getLabel());
					}
				});
			}

			c_array.writePaletteArray(output);

			if (progress != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						progress.setValue(progress.getValue() + id.getSize(gfxControllerType));
					}
				});
			}

		}

	}

	/**
	 * Covers every font from getAllFontList. Each entry is cast to ResourceFontIdentifier, so the
	 * list must hold only that type, or a ClassCastException ends the conversion.
	 */
	private void createFont(FileOutputStream output, ResourceList list) throws Exception {
		ResourceList fontList = list.getAllFontList();
		if (fontList.size() == 0)
			return;

		output.write(MCHPSource.getSection("Fonts").getBytes());
		output.write("\r\n".getBytes());

		for (int i = 0; i < fontList.size(); i++) {
			final ResourceFontIdentifier id = (ResourceFontIdentifier) fontList.get(i);
			ResourceFontCArray c_array = new ResourceFontCArray(id);

			if (label != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						label.setText(id.getLabel());
					}
				});
			}

			c_array.writeArray(output);
			if (progress != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						progress.setValue(progress.getValue() + id.getSize(projectConfiguration.getGraphicsContollerType()));
					}
				});
			}
		}
	}

	/**
	 * Writes a "BINARY" section with one array per raw binary resource, with the same label and
	 * progress updates as the other writers.
	 */
	private void createRawBinary(FileOutputStream output, ResourceList list) throws Exception {
		ResourceList binaryList = list.getRawBinaryList();
		if (binaryList.size() == 0)
			return;

		output.write(MCHPSource.getSection("BINARY").getBytes());
		output.write("\r\n".getBytes());
		for (int i = 0; i < binaryList.size(); i++) {
			final ResourceIdentifier id = binaryList.get(i);
			ResourceBinaryCArray c_array = new ResourceBinaryCArray(id);

			if (label != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						label.setText(id.getLabel());
					}
				});
			}

			c_array.write(output);

			if (progress != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						progress.setValue(progress.getValue() + id.getSize(projectConfiguration.getGraphicsContollerType()));
					}
				});
			}

		}
	}

}
