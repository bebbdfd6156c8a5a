/*
 * Turns the argument array into a list of conversion jobs. The constructor walks the arguments
 * once, gathering the switches of a part into a map until a ";" or the end, and addEntry builds an
 * entry from that map. The entry takes its resources and configuration from the XML project when
 * one is named, the output switches then change that configuration, and createIdentifier with
 * createFont builds one image or font resource. Any exception from parsing or from building an
 * entry is caught in the constructor, which empties the list, so callers get every entry or none.
 */
package com.microchip.graphicsresourceconverter.commandline;

import com.microchip.graphicsresourceconverter.FontRangeType;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFNTIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFileIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontInstalledIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectOutputType;
import com.microchip.project.ProjectLoad;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Parses the command line into one CommandLineEntry for each part that ";" ends, its resource made
 * from the switches or its resources and configuration loaded from -XML. A switch that is
 * unknown, lacks its value or has a wrong one, or a part without input or output, prints the help
 * and leaves the list empty, so nothing is converted.
 */
public class CommandLine {

	/**
	 * Entries in the order their parts appear on the command line.
	 */
	private LinkedList<CommandLineEntry> commandLineList = new LinkedList<CommandLineEntry>();

	public CommandLine(String[] args) {
		try {
			// An EnumMap keeps one value per switch, so a switch repeated within a part keeps its
			// last value.
			Map<CommandLineSwitch, String> part = new EnumMap<CommandLineSwitch, String>(CommandLineSwitch.class);
			for (int i = 0; i < args.length; i++) {
				// Every argument read at this point must be a switch; values are consumed below
				// with ++i and never reach this lookup.
				CommandLineSwitch cmdLineSwitch = CommandLineSwitch.getSwitch(args[i]);
				if (cmdLineSwitch == null)
					throw new IllegalArgumentException(String.format("Unknown switch %s", args[i]));

				switch (cmdLineSwitch) {
				case BREAK:
					// The part so far becomes an entry and the map is cleared for the next one; an
					// empty part, as from ";;", adds nothing.
					addEntry(part);
					part.clear();
					break;
				case VERSION:
					// Printed at once; it does not become part of an entry.
					System.out.println(GraphicsResourceConverterApp.VERSION);
					break;
				case FONT_STYLE_ITALIC:
				case FONT_STYLE_BOLD:
				case FONT_EXTENDED_GLYPH:
				case FONT_ANTI_ALAISING:
					// These switches take no value; later code tests only whether they are
					// present.
					part.put(cmdLineSwitch, "");
					break;
				default:
					// A value that itself reads as a switch counts as missing, so a value can
					// never look like a switch.
					if (i + 1 >= args.length || CommandLineSwitch.getSwitch(args[i + 1]) != null)
						throw new IllegalArgumentException(String.format("The switch %s needs a value", args[i]));
					part.put(cmdLineSwitch, args[++i]);
					break;
				}
			}
			// The last part needs no closing ";".
			addEntry(part);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			CommandLineSwitch.showHelpMenu();
			// Entries added before the failure are dropped as well.
			commandLineList.clear();
		}
	}

	public LinkedList<CommandLineEntry> getCommandLineList() {
		return commandLineList;
	}

	private static String getValue(Map<CommandLineSwitch, String> part, CommandLineSwitch cmdLineSwitch,
			String... allowed) {
		String value = part.get(cmdLineSwitch);
		// With no allowed values the raw text is returned, and an absent switch gives null rather
		// than an error.
		if (value == null || allowed.length == 0)
			return value;
		for (String text : allowed) {
			// The allowed spelling is returned, not the user's: "h" yields "H", so callers can
			// compare with equals.
			if (text.equalsIgnoreCase(value))
				return text;
		}
		throw new IllegalArgumentException(String.format("%s %s is not one of the values allowed",
				cmdLineSwitch.getSwitchType(), value));
	}

	private static String getRequired(Map<CommandLineSwitch, String> part, CommandLineSwitch cmdLineSwitch) {
		String value = part.get(cmdLineSwitch);
		if (value == null)
			throw new IllegalArgumentException(String.format("The switch %s is missing", cmdLineSwitch.getSwitchType()));
		return value;
	}

	private void addEntry(Map<CommandLineSwitch, String> part) throws Exception {
		if (part.isEmpty())
			return;

		CommandLineEntry entry = new CommandLineEntry();
		if (part.containsKey(CommandLineSwitch.XML_PROJECT_FILE)) {
			// The project gives the resources and the configuration; the other switches still apply.
			String projectFile = part.get(CommandLineSwitch.XML_PROJECT_FILE);
			ProjectLoad loader = new ProjectLoad(null);
			entry.setResourceList(loader.load(projectFile));
			entry.setProjectConfiguration(loader.getConfiguration(projectFile));
		}
		// The loaded configuration or the one the entry already holds; the switches below change
		// it in place.
		ProjectConfiguration config = entry.getProjectConfiguration();

		String format = getValue(part, CommandLineSwitch.OUTPUT_FORMAT, "H", "C", "B", "E");
		if ("H".equals(format))
			config.setOutputType(ProjectOutputType.HEX);
		if ("C".equals(format))
			config.setOutputType(ProjectOutputType.CArray);
		if ("B".equals(format))
			config.setOutputType(ProjectOutputType.BIN);
		if ("E".equals(format)) {
			// EDS EPMP is offered only with the graphics module.
			config.setOutputType(ProjectOutputType.EDS_EPMP);
			config.setGraphicsModule(true);
		}
		// Only checked against the allowed values; the result is not stored.
		getValue(part, CommandLineSwitch.BUILD_TYPE, "C30", "XC16");
		// Only "F" changes the padding; "T" or no switch leaves the configuration's padding as it
		// is.
		if ("F".equals(getValue(part, CommandLineSwitch.BITMAP_PADDING, "T", "F")))
			config.setBitmapPaddingType(ProjectBitmapPaddingType.NO_PADDING);

		// With a project, a resource-type switch adds one more resource to the loaded ones;
		// without a project a resource is always built.
		if (!part.containsKey(CommandLineSwitch.XML_PROJECT_FILE) || part.containsKey(CommandLineSwitch.RESOURCE_TYPE))
			entry.addResourceIdentifier(createIdentifier(part, config));

		// The output file is required even when a project is given.
		entry.setOutputFile(getRequired(part, CommandLineSwitch.OUTPUT_FILE));
		if (part.containsKey(CommandLineSwitch.HEX_ADDRESS_START))
			entry.setHexStartingAddress(Long.decode(part.get(CommandLineSwitch.HEX_ADDRESS_START)).intValue());
		if (part.containsKey(CommandLineSwitch.EDS_CHIP_SELECT))
			entry.setEDSChipSelect(Integer.decode(part.get(CommandLineSwitch.EDS_CHIP_SELECT)));

		commandLineList.add(entry);
	}

	private static ResourceIdentifier createIdentifier(Map<CommandLineSwitch, String> part,
			ProjectConfiguration config) throws Exception {
		String type = getValue(part, CommandLineSwitch.RESOURCE_TYPE, "I", "F");
		// Checked here because getValue returns null for an absent switch.
		if (type == null)
			throw new IllegalArgumentException("The switch -T is missing");

		String subType = getValue(part, CommandLineSwitch.RESOURCE_SUB_TYPE, "I", "T", "R");
		if (type.equals("I") && subType != null)
			throw new IllegalArgumentException("The switch -U is for fonts only");

		File input = null;
		// Only an installed font (sub-type "I") has no input file; an image has a null sub-type,
		// so it needs one.
		if (!"I".equals(subType)) {
			input = new File(getRequired(part, CommandLineSwitch.INPUT_FILE));
			if (!input.isFile())
				throw new IllegalArgumentException(String.format("The input file %s does not exist", input.getPath()));
		}

		String compression = getValue(part, CommandLineSwitch.COMPRESSION, "IPU", "RLE");
		String label = part.get(CommandLineSwitch.LABEL);

		ResourceIdentifier id;
		if (type.equals("I")) {
			String name = input.getName().toLowerCase();
			if (name.endsWith(".bmp")) {
				// The bitmap is read here for its description, using the controller type and
				// padding set above.
				Bitmap bitmap = new Bitmap(input, config.getGraphicsContollerType(), config.getBitmapPaddingType());
				id = new ResourceBitmapIdentifier(input, null, bitmap.getDescription());
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
				id = new ResourceJPEGIdentifier(input, null, new JPEG(input).getDescription());
			} else {
				throw new IllegalArgumentException(String.format("%s is not a .bmp, .jpg or .jpeg image", input.getName()));
			}
		} else {
			ResourceFontIdentifier fontId = createFont(part, subType, input);
			// An installed font with no label switch gets name_size, such as "Serif_12" for Serif
			// at size 12; its input is null, so the file-name fallback below cannot serve it.
			if (label == null && "I".equals(subType))
				label = fontId.getFont().getName() + "_" + fontId.getFont().getSize();
			id = fontId;
		}

		// Otherwise the file name without its last extension: "logo.bmp" gives "logo".
		if (label == null) {
			label = input.getName();
			if (label.lastIndexOf('.') > 0)
				label = label.substring(0, label.lastIndexOf('.'));
		}
		// createLabel is applied to every label, whether given or derived.
		id.setLabel(ResourceIdentifier.createLabel(label));
		if (compression != null)
			id.setCompressionType(GraphicsCompressionType.getTypeFromText(compression));

		return id;
	}

	private static ResourceFontIdentifier createFont(Map<CommandLineSwitch, String> part, String subType,
			File input) throws Exception {
		if (subType == null)
			throw new IllegalArgumentException("The switch -U is missing");

		FontFilter filter;
		if (part.containsKey(CommandLineSwitch.FONT_FILTER_FILE)) {
			filter = new FontFilter(part.get(CommandLineSwitch.FONT_FILTER_FILE));
		} else {
			// The default range runs from getMinimumFontCharacter to 0x7E; a script replaces both
			// ends, and the start and end switches then override single ends.
			int first = FontRangeType.getMinimumFontCharacter();
			int last = 0x7E;
			if (part.containsKey(CommandLineSwitch.FONT_SCRIPT)) {
				FontRangeType range = FontRangeType.getFontRangeType(part.get(CommandLineSwitch.FONT_SCRIPT));
				if (range == null)
					throw new IllegalArgumentException(String.format("%s is not a font script",
							part.get(CommandLineSwitch.FONT_SCRIPT)));
				first = range.getStartingCharacter();
				last = range.getEndingCharacter();
			}
			if (part.containsKey(CommandLineSwitch.FONT_START_CHARACTER))
				first = Integer.decode(part.get(CommandLineSwitch.FONT_START_CHARACTER));
			if (part.containsKey(CommandLineSwitch.FONT_END_CHARACTER))
				last = Integer.decode(part.get(CommandLineSwitch.FONT_END_CHARACTER));
			// Checked after all overrides: a start of 0x41 with an end of 0x40 fails.
			if (first > last)
				throw new IllegalArgumentException("The font's first character comes after its last");
			// The cast to char keeps the low 16 bits of each end.
			filter = new FontFilter((char) first, (char) last);
		}

		boolean extendedGlyph = part.containsKey(CommandLineSwitch.FONT_EXTENDED_GLYPH);
		// Anti-aliasing means 2 bits per pixel, otherwise 1.
		ResourceFontBPP bpp = part.containsKey(CommandLineSwitch.FONT_ANTI_ALAISING) ? ResourceFontBPP.BitsPerPixel_2
				: ResourceFontBPP.BitsPerPixel_1;

		// An FNT font is read only for its height; the style, size and name switches do not apply
		// to it.
		if (subType.equals("R")) {
			FNTFontHeader header = new FNTFontHeader(input);
			ResourceFontIdentifier id = new ResourceFontFNTIdentifier(input, null,
					String.format("Height: %d pixels, Range: '%c' to '%c'", header.pixHeight,
							filter.getFirstCharacter(), filter.getLastCharacter()), filter);
			id.setFontExtendedGlyph(extendedGlyph);
			id.setFontAntiAliasing(bpp);
			return id;
		}

		int style = Font.PLAIN;
		if (part.containsKey(CommandLineSwitch.FONT_STYLE_BOLD))
			style |= Font.BOLD;
		if (part.containsKey(CommandLineSwitch.FONT_STYLE_ITALIC))
			style |= Font.ITALIC;
		// The size defaults to 12; decode also accepts hex, so "0x10" means 16.
		int size = Integer.decode(part.containsKey(CommandLineSwitch.FONT_SIZE) ? part.get(CommandLineSwitch.FONT_SIZE) : "12");

		Font font;
		// An installed font is looked up by name; any other sub-type loads the input as a TrueType
		// file and derives the style and size from it.
		if (subType.equals("I"))
			font = new Font(getRequired(part, CommandLineSwitch.FONT_NAME), style, size);
		else
			font = Font.createFont(Font.TRUETYPE_FONT, input).deriveFont(style, (float) size);

		// The metrics come from an image, so no display is needed.
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
		// The description records the pixel height, the bits per pixel and the character range.
		String description = String.format("Height: %d pixels, %s, Range: '%c' to '%c'", metrics.getHeight(),
				bpp.getDescription(), filter.getFirstCharacter(), filter.getLastCharacter());

		if (subType.equals("I"))
			return new ResourceFontInstalledIdentifier(null, description, font, metrics, filter, extendedGlyph, bpp);
		return new ResourceFontFileIdentifier(input, null, description, font, metrics, filter, extendedGlyph, bpp);
	}
}
