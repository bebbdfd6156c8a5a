/*
 * Holds the fixed font header and emits it either as an 8-byte little-endian structure or as .byte
 * text lines. The constructor packs the extended flag, depth and orientation into one info byte.
 * getStructure and getCArray write the same fields in the same order. The text comment on the info
 * line decodes that byte back through the depth and orientation lookups.
 */
package com.microchip.graphicsresourceconverter.resource.font;

public class ResourceFontHeader 
{
    /**
     * One byte each for id and info, then firstChar, lastChar and height at two bytes each.
     */
    public final static int LENGTH_BYTES = 8;

    final int               HEX_BUFFER_SIZE = 512;

    private byte                                         id;
    private byte                                         info;
    private short                                        firstChar;
    private short                                        lastChar;
    private short                                        height;
        
    /*  
     *   Font information byte: bit 0 flags an extended glyph entry,
     *   the bits-per-pixel and orientation bit fields are OR'ed in.
     */     

    public ResourceFontHeader( byte fontId,
    		                   ResourceFontBPP fontBPP,
    		                   ResourceFontOrientation fontOrentation,
    		                   boolean extendedGlyph,
    		                   short fontFirstChar,
    		                   short fontLastChar,
    		                   short fontHeight   )
    {
    	info  =  createFontInformation( fontBPP, fontOrentation, extendedGlyph );
    	id         = fontId;
    	firstChar  = fontFirstChar;
    	lastChar   = fontLastChar;
    	height     = fontHeight;
    } 
    
    /**
     * Bit 0 holds the extended flag, and the depth and orientation values are ORed over it. They
     * must not share bits for createFontInformationComment to recover them; e.g. DEGREES_270
     * (0x10) with the flag set gives 0x11 plus the depth bits.
     */
    private byte createFontInformation( ResourceFontBPP fontBPP, 
    		                            ResourceFontOrientation fontOrentation,
    		                            boolean extendedGlyph  )
    {
    	int fontInformation;

    	
    	if( extendedGlyph )
    	{
    		fontInformation = 1;
    	}
    	else
    	{
    		fontInformation = 0;
    	}
    	
    	fontInformation |= fontBPP.getBitFieldValue();
    	fontInformation |= fontOrentation.getBitFieldValue();
    	return (byte)fontInformation;
    }
   
    /**
     * Masks each field out of the byte and maps it back to its description; an orientation pattern
     * with no match falls back to zero degrees.
     */
    private String createFontInformationComment( int fontInformation )
    {
    	String comment = "// Font information:  ";
    	
    	if( ( fontInformation & 1 ) == 1 )
    	{
    		comment += "Extended Glyph Entry, ";
    	}
    	
    	ResourceFontBPP fontBPP = ResourceFontBPP.getFontBPP( fontInformation & ResourceFontBPP.MASK.getBitFieldValue()  );
 
    	comment += fontBPP.getDescription() + ", ";
    	
    	ResourceFontOrientation fontOrentation = ResourceFontOrientation.getFontOrentation( fontInformation & ResourceFontOrientation.MASK.getBitFieldValue() );
    	
    	comment += fontOrentation.getDescription();

    	return comment;
    }
    
    public byte[] getStructure()
    {
        byte[] structure = new byte[ LENGTH_BYTES ];

        structure[ 0 ] = id;
        
        structure[ 1 ] = info;
        
        // Low byte first: a firstChar of 0x0120 is written as 0x20, 0x01.
        structure[ 2 ] = ( byte )firstChar;
        structure[ 3 ] = ( byte )( firstChar >> 8 );

        structure[ 4 ] = ( byte )lastChar;
        structure[ 5 ] = ( byte )( lastChar >> 8);

        structure[ 6 ] = ( byte ) height;
        structure[ 7 ] = ( byte )( height >> 8 );

        return structure;
    }
    
    public String getStructureHeader()
	{
		String header = new String();
		
		header  = "/****************************************\r\n";
		header += " * Font header\r\n";
		header += " ****************************************/\r\n";
		
		return header;
	}
   
    public String getCArray()
	{
		String headerArray = new String();
		
		headerArray  = getCArrayFontID();
		headerArray += getCArrayFontInfo();
		headerArray += getCArrayFontFirstCharacter();
		headerArray += getCArrayFontLastCharacter();
		headerArray += getCArrayFontHeight();
		
		return headerArray;
	}

   
    private String getCArrayFontID()
	{
		String fontIDString = String.format( ".byte 0x%02X", id );
	
		fontIDString += "           // Font ID\r\n";		
		
		return fontIDString;
	}
    
    private String getCArrayFontInfo()
	{
		String fontInfoString = String.format( ".byte 0x%02X", info );
	
		fontInfoString += "           " + createFontInformationComment( info ) + "\r\n";
		
		return fontInfoString;
	}
  
    private String getCArrayFontFirstCharacter()
	{
		// Same low-then-high order as getStructure, so the text and binary forms hold the same
		// bytes.
		String fontFirstCharacterString = String.format( ".byte 0x%02X, 0x%02X", ( byte )firstChar, ( byte )( firstChar >> 8 ) );
	
		fontFirstCharacterString += "     // First Character\r\n";	
		
		return fontFirstCharacterString;
	}

    private String getCArrayFontLastCharacter()
	{
		String fontLastCharacterString  = String.format( ".byte 0x%02X, 0x%02X", ( byte )lastChar, ( byte )( lastChar >> 8 ) );
	
		fontLastCharacterString += "     // Last Character\r\n";	
		
		return fontLastCharacterString;
	}
    
    private String getCArrayFontHeight()
	{
		String fontHeightString  = String.format( ".byte 0x%02X, 0x%02X", ( byte )height, ( byte )( height >> 8 ) );
	
		fontHeightString += "     // Height\r\n";	
		
		return fontHeightString;
	}
}
