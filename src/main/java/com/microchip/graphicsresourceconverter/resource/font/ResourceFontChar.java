/*
 * Turns one character into packed pixel rows and hands them out as raw bytes or as .byte text
 * lines. The rows come either from drawing the character with an AWT font on a white image and
 * reading the pixels back, or from a prebuilt bitmap in an FNT file. When drawing,
 * getFontColorValue maps each non-white pixel to a value that is packed into charImage row by row.
 * For depths other than 1 bit, massageFontImage then rewrites the packed pixels through
 * getFontPixel and putFontPixel. One createImage call must set charImage and charHeight before the
 * getStructure or getCArray methods are used.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.grc.lib.file.font.fnt.FNTFontChar;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;

public class ResourceFontChar 
{
	/**
	 * Opaque white as an ARGB int, the colour the image is filled with; pixels equal to it stay
	 * zero in the packed rows.
	 */
	final   private int      BACKGROUND = 0xFFFFFFFF;
	/**
	 * Pixel depth that drives the antialiasing choice, quantising, packing and the text picture;
	 * the no-argument constructor and the FNT loader keep this 1-bit default.
	 */
	private ResourceFontBPP   fontBPP = ResourceFontBPP.BitsPerPixel_1;
	/**
	 * Packed pixel rows; each row starts at a multiple of the buffer width, and pixels fill each
	 * byte from the low bits up.
	 */
	private byte[]                    charImage;
	private int               charHeight;
	private char                      character;
	
	public ResourceFontChar()
	{
	}
	
	public ResourceFontChar( ResourceFontBPP bpp )
	{
		fontBPP = bpp;
	}
	
	/**
	 * Draws fontChar and packs it at fontBPP depth; extended glyphs are always shifted by the
	 * pixel bounds' x offset, others only when that offset is negative.
	 */
	public void createImage( Font font, FontMetrics metrics, char fontChar, boolean extended )
	{
		character = fontChar;
		
		int  glyphWidth  = ResourceFont.getGlyphCharacterWidth( metrics, fontChar, extended );
		int  fontHieght  = ResourceFont.getCharacterHeight( metrics, fontChar );
		int  maxDescent  = ResourceFont.getMaxDescent( metrics, fontChar );
		
        // A zero width or a non-positive height leaves an empty raster but still records the
        // height, so getCArray later prints its no-raster line.
        if( (glyphWidth == 0) || (fontHieght <= 0) )
		{
        	charImage = new byte[ 0 ];
        	charHeight = fontHieght;
	        return;
		}
		
		// Create an image object from the font to test 
		BufferedImage fontImage = new BufferedImage( glyphWidth, fontHieght, BufferedImage.TYPE_3BYTE_BGR );
		
		// Get graphics context object from image
		Graphics2D fontGfx = fontImage.createGraphics();
		
		fontGfx.setFont( font );
		
		RenderingHints rh = fontGfx.getRenderingHints();
		
		// One bit per pixel holds only ink or no ink, so antialiasing is turned off; deeper
		// formats keep the grey edge pixels for quantising.
		if( fontBPP == ResourceFontBPP.BitsPerPixel_1 )
			rh.put( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
		else
			rh.put( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON  );
		
		fontGfx.setRenderingHints( rh );
		
		fontGfx.setColor( Color.WHITE );  
		
		// Fill with white first, because any pixel still equal to BACKGROUND is skipped when
		// packing.
		fontGfx.fillRect( 0, 0, fontImage.getWidth(), fontImage.getHeight() );
		
		fontGfx.setColor( Color.black );  

		// Create a code point array with a single character, and convert to a string 
		int[] codePnts  = { fontChar };
		String fontString = new String( codePnts, 0, 1 );

		// Create a TextLayout object, this will allow the bounding rectangle to start drawing character correctly
		TextLayout characterLayout = new TextLayout( fontString, font, 
		                                             metrics.getFontRenderContext() );
		
		// Bounds are taken for an origin of 0,0; a negative x means the glyph reaches left of its
		// origin, and it is moved right by that amount so it stays inside the image.
		Rectangle boundRectangle   = characterLayout.getPixelBounds( metrics.getFontRenderContext(), 0, 0 );
		
		if( extended )
		{
			// The baseline sits maxDescent above the bottom edge, e.g. a height of 16 and a
			// descent of 4 draw at y 12.
			fontGfx.drawString(  fontString, boundRectangle.x * -1, fontHieght - maxDescent );
		}
		else
		{
			// Output the character, if the x value of the bounding rectangle is < 0 
			// we adjust the character to the right, otherwise the starting coordinate for 
			// the x value 0
			if( boundRectangle.x < 0 )
			{
				fontGfx.drawString(  fontString, boundRectangle.x * -1, fontHieght - maxDescent );
			}
			else
			{
				fontGfx.drawString(  fontString, 0, fontHieght - maxDescent );				
			}
		}
		
		// Create a Pixel grabber object, grabbing all the pixels contained in the above image
        PixelGrabber grabber = new java.awt.image.PixelGrabber( fontImage, 0, 0, -1, -1, true );
        
        try 
        {
        	// Convert our image to a buffer 
			if( grabber.grabPixels() ) 
			{
			    int pixels[] = ( int[] )grabber.getPixels();
			    
			    
			    charImage = new byte[ ResourceFont.getFontCharSize( metrics, fontChar, fontBPP, fontHieght, extended ) ];
				charHeight = fontHieght;
			    
			    for( int y = 0; y < fontHieght; y++ )
			    {
			    	// mask is the bit shift inside the current byte, not a bit mask; once it
			    	// passes 7 the write moves to the next byte, which is cleared first.
			    	short mask = 0;
			    	// Each row starts at a fixed byte stride from getFontBufferWidth, so row y can
			    	// be found without counting the pixels before it.
			    	int   idx  = y * ResourceFont.getFontBufferWidth( metrics, fontChar, fontBPP, extended );
			    	int   pixelIdx = y * fontImage.getWidth();
			    	
			    	charImage[ idx ] = 0;
			    	
			    	for( int x = 0; x < glyphWidth; x++ )
			    	{
			    		if( mask > 7 )
			    		{
			    			idx++;
			    			charImage[ idx ] = 0;
			    			mask = 0;
			    		}
			    		
			    		if( pixels[ pixelIdx ] != BACKGROUND )
			    		{
			    			// Each value is ORed in at the current shift, so earlier pixels of the
			    			// byte occupy its lower bits.
			    			charImage[ idx ] |= getFontColorValue( pixels[ pixelIdx ], fontHieght ) << mask;
			    		}	
			    		pixelIdx++;
			    		
			    		mask += fontBPP.getShift();
			    	}
			    }
			}	
			
			// Only depths other than 1 bit get their isolated pixels raised by massageFontImage.
			if( fontBPP != ResourceFontBPP.BitsPerPixel_1 )
			{
				massageFontImage( charImage, 
		              	          ResourceFont.getFontBufferWidth( metrics, fontChar, fontBPP, extended ),
			              	      glyphWidth, 
			              	      fontHieght );
			}
	    } 
        catch( InterruptedException e ) 
        {
        	e.getMessage();
	    }
	}
	
	/**
	 * Maps a grabbed pixel to a packed value where larger means darker. 8-bit inverts the blue
	 * channel. 4-bit steps in bands of 16, so grey 150 in every channel gives 6. 2-bit uses
	 * cut-offs that depend on the glyph height. Any other depth gives 1.
	 */
	private int getFontColorValue( int pixel, int characterHieght )
	{
		int blue  = ( pixel & 0x000000ff );
		int green = ( pixel & 0x0000ff00 ) >> 8;
		int red   = ( pixel & 0x00ff0000 ) >> 16;
		
		switch( fontBPP )
		{
			case BitsPerPixel_8:
				return blue ^ 0x000000FF;
			case BitsPerPixel_2:	
				// Taller glyphs count only near-black pixels as 3, so grey 80 in every channel
				// gives 2 at a height of 22 but 3 at a height of 21.
				if( characterHieght > 21 )
				{
					if( ( blue < 16 ) && ( green < 16 ) && ( red < 16 ) )
					{
						return 3;
					}
					else if( ( blue > 128 ) && ( green > 128 ) && ( red > 128 ) )
					{
						return 1;
					}
					return 2;
				}
				else
				{
					if( ( blue > 160 ) && ( green > 160 ) && ( red > 160 ) )
					{
						return 1;
					}
					else if( ( blue > 96 ) && ( green > 96 ) && ( red > 96 ) )
					{
						return 2;
					}
					return 3;
				}
			case BitsPerPixel_4:
				// Every band needs all three channels above its threshold, so the darkest channel
				// decides the value.
				if( ( blue > 224 ) && ( green > 224 ) && ( red > 224 ) )
				{
					return 1;
				}
				else if( ( blue > 208 ) && ( green > 208 ) && ( red > 208 ) )
				{
					return 2;
				}
				else if( ( blue > 192 ) && ( green > 192 ) && ( red > 192 ) )
				{
					return 3;
				}
				else if( ( blue > 176 ) && ( green > 176 ) && ( red > 176 ) )
				{
					return 4;
				}
				else if( ( blue > 160 ) && ( green > 160 ) && ( red > 160 ) )
				{
					return 5;
				}
				else if( ( blue > 144 ) && ( green > 144 ) && ( red > 144 ) )
				{
					return 6;
				}
				else if( ( blue > 128 ) && ( green > 128 ) && ( red > 128 ) )
				{
					return 7;
				}
				else if( ( blue > 112 ) && ( green > 112 ) && ( red > 112 ) )
				{
					return 8;
				}
				else if( ( blue > 96 ) && ( green > 96 ) && ( red > 96 ) )
				{
					return 9;
				}
				else if( ( blue > 80 ) && ( green > 80 ) && ( red > 80 ) )
				{
					return 10;
				}
				else if( ( blue > 64 ) && ( green > 64 ) && ( red > 64 ) )
				{
					return 11;
				}
				else if( ( blue > 48 ) && ( green > 48 ) && ( red > 48 ) )
				{
					return 12;
				}
				else if( ( blue > 32 ) && ( green > 32 ) && ( red > 32 ) )
				{
					return 13;
				}
				else if( ( blue > 16 ) && ( green > 16 ) && ( red > 16 ) )
				{
					return 14;
				}
				return 15;
		
			default:
				break;
		}
		return 1;
	}
	
	/**
	 * For each row, sets any non-zero pixel whose horizontal neighbours are all zero to
	 * fontBPP.getMask(), the field mask getFontPixel applies; pixels in runs keep their value.
	 */
	private void massageFontImage( byte[] fontBuffer, int fontBufferWidth, int imageWidth, int imageHeight )
	{
		int  leftPixel;
		int  rightPixel;

		// Working in place is harmless because a pixel is only rewritten when it is already
		// non-zero, so no neighbour test changes from zero to non-zero.
		for( int y = 0; y < imageHeight; y++ )
		{
			// The first and last columns have one neighbour and are tested against that one alone;
			// a single column has none.
			rightPixel = ( imageWidth > 1 ) ? getFontPixel( fontBuffer, 1, y, fontBufferWidth ) : 0;
			int pixel  = getFontPixel( fontBuffer, 0,      y, fontBufferWidth );

			if( ( pixel > 0 ) && ( rightPixel == 0 ) )
			{
				putFontPixel( fontBPP.getMask(), fontBuffer, 0, y, fontBufferWidth );
			}
		    for( int x = 1; x < (imageWidth - 1); x++ )
		    {
			    leftPixel  = getFontPixel( fontBuffer, x - 1, y, fontBufferWidth );
			    rightPixel = getFontPixel( fontBuffer, x + 1, y, fontBufferWidth );
		    	pixel      = getFontPixel( fontBuffer, x,     y, fontBufferWidth );

		    	if( ( pixel > 0 ) && ( leftPixel == 0 ) && ( rightPixel == 0 ) )
		    	{
		    		putFontPixel( fontBPP.getMask(), fontBuffer, x, y, fontBufferWidth );
		    	}
		    }
		    
		    // With a single column both checks test column 0 with no neighbour, giving the same
		    // result twice.
		    leftPixel  = ( imageWidth > 1 ) ? getFontPixel( fontBuffer, imageWidth - 2, y, fontBufferWidth ) : 0;
		    pixel      = getFontPixel( fontBuffer, imageWidth - 1, y, fontBufferWidth );

			if( ( pixel > 0 ) && ( leftPixel == 0 ) )
			{
				putFontPixel( fontBPP.getMask(), fontBuffer, imageWidth - 1 , y, fontBufferWidth );
			}
		}
	}
	
	/**
	 * Reads pixel x of row y from rows imageWidth bytes long; with 2 bits per pixel there are 4
	 * pixels per byte, so x 5 is in byte 1 of the row at shift 2.
	 */
	private int getFontPixel( byte[] imageBuffer, int x, int y, int imageWidth )
	{
		int imageIdx = imageWidth * y;
		imageIdx += x / ( 8 / fontBPP.getBitsPerPixel() );

		int pixel = imageBuffer[ imageIdx ] & 0x000000FF;

		pixel >>= ( x % ( 8 / fontBPP.getBitsPerPixel() ) ) * fontBPP.getBitsPerPixel();
		pixel  &= fontBPP.getMask();

		return pixel;
	}
	
	/**
	 * Clears the field of pixel x and ORs in the new value, using the same byte and shift as
	 * getFontPixel; a value wider than the mask would spill into the neighbouring field.
	 */
	private void putFontPixel( int pixel, byte[] imageBuffer, int x, int y, int imageWidth )
	{
		int imageIdx = imageWidth * y;
		imageIdx += x / ( 8 / fontBPP.getBitsPerPixel() );

		int oldPixel = imageBuffer[ imageIdx ] & 0x000000FF;
		
		oldPixel &= ~( ( fontBPP.getMask() << ( x % ( 8 / fontBPP.getBitsPerPixel() ) ) * fontBPP.getBitsPerPixel() ) );

		pixel    <<= ( x % ( 8 / fontBPP.getBitsPerPixel() ) ) * fontBPP.getBitsPerPixel();
		pixel     |= oldPixel;

		imageBuffer[ imageIdx ] = ( byte )pixel;
	}
	
	/**
	 * Loads a prebuilt character from an FNT file; fontBPP stays as the constructor set it.
	 */
	public void createImage( File fntFile, char character ) throws FNTFontException
	{
		try 
		{
			// Height comes from the FNT header so that getCArray can split the loaded bytes into
			// rows.
			FNTFontHeader header = new FNTFontHeader( fntFile );
			charHeight = header.pixHeight;
			
			FNTFontChar image = new FNTFontChar( fntFile, character );
			charImage = image.getImage();

			this.character = character;
		} 
		catch( FNTFontException e ) 
		{
			throw e;
		}
	}
	
	public int getStructureSize()
	{
		return charImage.length;
	}
	
	public byte[] getStructure()
	{
		// Returns the internal array itself, so writes by the caller change this character.
		return this.charImage;
	}
	
	public void getStructure( byte[] buffer )
	{
		// The target needs at least getStructureSize bytes from the start (or from offset, below),
		// else arraycopy throws IndexOutOfBoundsException.
		System.arraycopy( charImage, 0, buffer, 0, charImage.length );
	}
	
	public void getStructure( byte[] buffer, int offset )
	{
		System.arraycopy( charImage, 0, buffer, offset, charImage.length );
	}
	
	/**
	 * Emits a comment block with the character code in decimal, then one .byte line per row, each
	 * followed by a text picture of that row's pixels.
	 */
	public String getCArray()
	{
		String charArray = new String();
		int idx = 0;
		
		charArray  = "/***********************************\r\n";;
		charArray += String.format( " * Character - %d\r\n", (int) character );
		charArray += " ***********************************/\r\n";;
		
		// Bytes per row: 16 bytes over a height of 8 give 2 per row; none without a height.
		int charWidth = ( charHeight > 0 ) ? charImage.length / charHeight : 0;
		
		if( charWidth == 0 )
		{
			charArray += "// This character does not contain any raster information\r\n";
			return charArray;
		}
			
		
		for( int y = 0; y < this.charHeight; y++ )
		{
			String comment = "        // ";
			charArray += ".byte ";
			
			for( int x = 0; x < charWidth; x++ )
			{
				if( x == (charWidth - 1 ) )
				{
					// %02X prints a negative byte as its unsigned value, so every entry has two
					// hex digits, e.g. -1 becomes 0xFF.
					charArray += String.format( "0x%02X", charImage[ idx ] );		
				}
				else
				{
					charArray += String.format( "0x%02X, ", charImage[ idx ] );		
				}
				comment += getCommentRaster( charImage[ idx ] );
				idx++;
			}
			
			comment += "\r\n";
			charArray += comment;
		}
		
		return charArray;
	}
	
	/**
	 * Pictures one byte low bits first: 1-bit gives eight '*' or ' ', 2-bit gives four of ' ',
	 * '.', '*', 'X' for 0 to 3, and other depths give no text.
	 */
	private String getCommentRaster( int charImageByte )
	{
		String commentRaster = "";
		
		// The byte arrives sign-extended to int, so the upper bits are cleared before shifting.
		charImageByte &= 0xFF;
		
		switch( fontBPP )
		{
			case BitsPerPixel_1:
				for( int i = 0; i < 8; i++ )
				{
					if( ( charImageByte & 1 ) == 1 )
					{
						commentRaster += "*";
					}
					else
					{
						commentRaster += " ";
					}
					charImageByte = charImageByte >> 1;
				}
				break;
			case BitsPerPixel_2:
				for( int i = 0; i < 4; i++ )
				{
					if( ( charImageByte & 3 ) == 1 ) 
					{
						commentRaster += ".";
					}
					else if( ( charImageByte & 3 ) == 2 )
					{
						commentRaster += "*";
					}
					else if( ( charImageByte & 3 ) == 3 )
					{
						commentRaster += "X";
					}
					else
					{
						commentRaster += " ";
					}					
					charImageByte = charImageByte >> 2;
				}				
				break;
				
			default:
				break;
		}
		
		return commentRaster;
	}
}
