/*
 * Checked exception whose getMessage returns the string passed to the constructor rather than
 * Throwable's own detail message.
 */
package com.microchip.graphicsresourceconverter;

public class GraphicsResourceException extends Exception {

    private String message;

    public GraphicsResourceException(String msg) {
        message = msg;
    }


    @Override
    public String getMessage() {
        return message;
    }

}
