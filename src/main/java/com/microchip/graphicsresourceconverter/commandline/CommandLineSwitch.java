/*
 * Defines each recognised command-line switch with its text and help description, prints them all
 * as a help menu, and maps a raw argument back to its switch. The help listing and the lookup both
 * walk values(), so both follow declaration order.
 */
package com.microchip.graphicsresourceconverter.commandline;

public enum CommandLineSwitch {

	// Group 1
	RESOURCE_TYPE		("-T", "Resource type: I - image, F - font"),
	RESOURCE_SUB_TYPE	("-U", "Resource sub-type: I - installed font, T - TTF font file, R - raster font file"),
	OUTPUT_FORMAT		("-F", "Ouput format: H - HEX file, C - C source file, B - binary file, E - EDS PMP"),
	INPUT_FILE			("-I", "Input file"),
	OUTPUT_FILE			("-O", "Output file"),
	
		// Font specific switches
		FONT_START_CHARACTER	("-S", "Font start character"),
		FONT_END_CHARACTER		("-E", "Font end character"),
		FONT_STYLE_ITALIC		("-A", "Font style italic"),
		FONT_NAME				("-N", "Font name"),
		FONT_SIZE				("-Z", "Font size"),
		FONT_SCRIPT				("-C", "Font script"),
		FONT_FILTER_FILE		("-R", "Font filter file"),	
	
	// Group 2
	BUILD_TYPE		("-B", "Build type: C30 or XC16 - for PIC24 and dsPIC families"),
	BREAK			(";", "Command line break"),
	COMPRESSION		("-P", "Compression scheme: IPU and RLE"),
	
	// Group 3
	LABEL		("-X", "Resource label"),
	XML_PROJECT_FILE ("-XML", "xml project file"),
	HEX_ADDRESS_START ("-HA", "Starting address of the Hex file"),
	EDS_CHIP_SELECT ("-CS", "The chip select number. EDS PMP chip select 1, -CS 1"),
	
	FONT_STYLE_BOLD		("-D", "Font style bold"),
	
	FONT_EXTENDED_GLYPH	("-FEG", "Font extended glyph table."),
	FONT_ANTI_ALAISING	("-FAA", "Font anti-aliasing."),
	
	VERSION				("-VERSION", "Current version, ex. 3.11.00"),	
	
	BITMAP_PADDING		("-BP", "Bitmap Padding: T - padding, F - no padding. Default is padding");	
	
	/**
	 * Every switch text is upper case or punctuation, which getSwitch depends on after it
	 * upper-cases the input.
	 */
	private String switchType;
	private String description;
	
	CommandLineSwitch( String switchType, String description ) {
		this.switchType = switchType;
		this.description = description;
	}
	
	public String getSwitchType() {
		return this.switchType;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public static void showHelpMenu() {
		System.out.println(" *******************************************************************");
		System.out.println(" * Graphics Resoruce Converter");
		System.out.println(" * Version:  4.01.00");
		System.out.println(" * Command Help Menu");
		System.out.println(" * ------------------");
		System.out.println(" *");
		
		CommandLineSwitch[] cmdLineSwitches = CommandLineSwitch.values();

		// Prints one line per switch, e.g. " * -T  Resource type: I - image, F - font".
		for (int i = 0; i < cmdLineSwitches.length; i++) {
			System.out.println(" * " + cmdLineSwitches[i].getSwitchType() + "  " + cmdLineSwitches[i].getDescription());
		}
				
		System.out.println(" *******************************************************************");
	}
	
	/**
	 * Returns the switch whose text equals the argument ignoring case, or null when nothing
	 * matches; arg must not be null. For example "-xml" becomes "-XML" and finds XML_PROJECT_FILE,
	 * while "-X" finds only LABEL because the comparison is exact, not by prefix.
	 */
	public static CommandLineSwitch getSwitch(String arg) {
		String switchArg = arg.toUpperCase();
		CommandLineSwitch cmdLineSwitch = null;
		CommandLineSwitch[] cmdLineSwitchValues = CommandLineSwitch.values();
		
		for (int i = 0; i < cmdLineSwitchValues.length; i++) {
			if (switchArg.equals(cmdLineSwitchValues[i].getSwitchType())) { 
				cmdLineSwitch = cmdLineSwitchValues[i];
				// All switch texts are distinct, so the first match is the only one.
				break;
			}
		}
		
		return cmdLineSwitch;				
	}	
}
