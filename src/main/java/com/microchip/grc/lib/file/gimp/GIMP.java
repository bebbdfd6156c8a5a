package com.microchip.grc.lib.file.gimp;

import com.microchip.grc.lib.common.RBGConvert;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A GIMP palette file (.gpl): a "GIMP Palette" line, optional Name: and Columns: lines, # comments,
 * then one "R G B name" line per colour, the name being optional.
 */
public class GIMP {

    private List<short[]> colors = new ArrayList<short[]>();
    private List<String> comments = new ArrayList<String>();
    private boolean valid = false;

    /**
     * A file that can't be read or parsed gives a palette size of -1.
     */
    public GIMP(File file) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line = reader.readLine();
                if (line == null || !line.trim().equals("GIMP Palette"))
                    return;

                while ((line = reader.readLine()) != null) {
                    String text = line.trim();
                    if (text.isEmpty() || text.startsWith("#") || text.startsWith("Name:") || text.startsWith("Columns:"))
                        continue;

                    String[] fields = text.split("\\s+", 4);
                    if (fields.length < 3)
                        return;
                    short[] rgb = new short[3];
                    for (int i = 0; i < 3; i++) {
                        rgb[i] = Short.parseShort(fields[i]);
                        if (rgb[i] < 0 || rgb[i] > 255)
                            return;
                    }
                    colors.add(rgb);
                    comments.add(fields.length > 3 ? fields[3].trim() : "");
                }
                valid = true;
            } finally {
                reader.close();
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Two bytes (5-6-5) per colour, or -1 for a file that could not be read.
     */
    public int getColorPaletteSize() {
        if (!valid)
            return -1;
        return colors.size() * 2;
    }

    private short get565(int idx) {
        short[] rgb = colors.get(idx);
        return RBGConvert.convert888RGBTo565RGB(new byte[] { (byte) rgb[2], (byte) rgb[1], (byte) rgb[0] });
    }

    /**
     * Two bytes per colour, low byte first.
     */
    public void getColorPalette(byte[] palette) {
        for (int i = 0; i < colors.size(); i++) {
            short color = get565(i);
            palette[2 * i] = (byte) color;
            palette[2 * i + 1] = (byte) (color >> 8);
        }
    }

    /**
     * One 5-6-5 value per colour.
     */
    public void getColorPalette(int[] palette) {
        for (int i = 0; i < colors.size(); i++) {
            palette[i] = get565(i) & 0xFFFF;
        }
    }

    /**
     * The colour's name, or "" if it has none.
     */
    public String getComment(int idx) {
        if (idx < 0 || idx >= comments.size())
            return "";
        return comments.get(idx);
    }

    /**
     * Writes the colours as a GIMP palette named after the file.
     */
    public static void create(File file, Color[] palette) throws IOException {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            String name = file.getName();
            if (name.lastIndexOf('.') > 0)
                name = name.substring(0, name.lastIndexOf('.'));
            writer.print("GIMP Palette\n");
            writer.print("Name: " + name + "\n");
            writer.print("#\n");
            for (int i = 0; i < palette.length; i++) {
                writer.print(String.format("%3d %3d %3d\n", palette[i].getRed(), palette[i].getGreen(), palette[i].getBlue()));
            }
        } finally {
            writer.close();
        }
    }
}
