/*
 * Exception thrown by the FNT font readers; getMessage returns the stored message.
 */
package com.microchip.grc.lib.file.font.fnt;

public class FNTFontException extends Exception {
	private String message;
	public FNTFontException (String msg){
		message = msg;
	}
	@Override
	public String getMessage (){
		return message;
	}
}
