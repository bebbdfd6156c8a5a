/*
 * Small byte and number helpers; the readers decode little-endian values, with the low byte at the
 * lower offset.
 */
package com.microchip.grc.lib.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Helper {

    public static String createSize(int size) {
        DecimalFormat df = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator(',');
        df.setDecimalFormatSymbols(dfs);
        return df.format(size);
    }

    /**
     * Bytes 0x34, 0x12 give 0x1234.
     */
    static public short getShort(byte buffer[], int offset) {
        int swap = 0;

        swap = buffer[offset + 1] & 0xFF;
        swap = swap << 8;
        swap |= buffer[offset] & 0xFF;
        return (short) swap;
    }

    /**
     * Two shorts, the one at offset as the low half: 78 56 34 12 gives 0x12345678.
     */
    static public int getInt(byte buffer[], int offset) {
        int swap = 0;

        swap = getShort(buffer, offset + 2) & 0xFFFF;
        swap = swap << 16;
        swap |= getShort(buffer, offset) & 0xFFFF;
        return swap;
    }
}
