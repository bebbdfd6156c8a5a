/*
 * Checked exception holding only a message, thrown when bitmap headers cannot be read or are
 * unsupported.
 */
package com.microchip.graphicsresourceconverter.bitmap;

public class BitmapException extends Exception {
	
	private String message;
	
	public BitmapException(String msg) {
		message = msg;
	}
	
	@Override
	public String getMessage() {		
		return message;
	}

}
