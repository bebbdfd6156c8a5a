package com.microchip.grc.lib.file.font.filter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * The characters a font resource holds: either a range of character codes, or the characters of
 * the phrases in a font filter file.
 * <p>
 * A filter file is UTF-8 text with one phrase a line, each ended by the delimiter //. A C name
 * after the delimiter ("Hello World//helloText") makes the phrase used: it is written out as an
 * array of the font's character indices named so. Blank lines are skipped.
 * <p>
 * The characters come sorted and without repeats. Character i has the index
 * getFirstCharacterIdx() + i, the first index being the first character's code, so a set without
 * gaps has the same indices as a range.
 */
public class FontFilter {

    private static final String DELIMITER = "//";

    private char[] characters;
    private List<FontFilterPhrase> phrases = new ArrayList<FontFilterPhrase>();

    public FontFilter(char first, char last) {
        characters = new char[last - first + 1];
        for (int i = 0; i < characters.length; i++) {
            characters[i] = (char) (first + i);
        }
    }

    public FontFilter(String path) throws IOException {
        File file = new File(path);
        if (!checkForValidPhraseDelimiter(file)) {
            throw new IOException(String.format("This file, %s, does not contain or end with the phrase // delimiter", file.getName()));
        }

        List<String> texts = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        TreeSet<Character> set = new TreeSet<Character>();
        for (String line : readLines(file)) {
            int delimiter = line.lastIndexOf(DELIMITER);
            String text = line.substring(0, delimiter);
            String name = line.substring(delimiter + DELIMITER.length()).trim();
            if (name.length() > 0 && !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                throw new IOException(String.format("The phrase name %s in %s is not a C name", name, file.getName()));
            }
            texts.add(text);
            names.add(name);
            for (int i = 0; i < text.length(); i++) {
                set.add(text.charAt(i));
            }
        }
        if (set.isEmpty()) {
            throw new IOException(String.format("This file, %s, holds no characters", file.getName()));
        }

        characters = new char[set.size()];
        int idx = 0;
        for (Character character : set) {
            characters[idx++] = character;
        }

        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            int[] indices = new int[text.length()];
            for (int c = 0; c < text.length(); c++) {
                indices[c] = getFirstCharacterIdx() + Arrays.binarySearch(characters, text.charAt(c));
            }
            phrases.add(new FontFilterPhrase(text, names.get(i), indices));
        }
    }

    /**
     * The file's non-blank lines, without a leading byte order mark.
     */
    private static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (lines.isEmpty() && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            if (line.trim().length() > 0) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * True if the file has phrases and each ends with the delimiter, or names its array after it.
     */
    public static boolean checkForValidPhraseDelimiter(File file) throws IOException {
        List<String> lines = readLines(file);
        for (String line : lines) {
            if (!line.contains(DELIMITER)) {
                return false;
            }
        }
        return !lines.isEmpty();
    }

    public char getCharacter(int idx) {
        return characters[idx];
    }

    public char getFirstCharacter() {
        return characters[0];
    }

    public char getLastCharacter() {
        return characters[characters.length - 1];
    }

    public int getFirstCharacterIdx() {
        return characters[0];
    }

    public int getLastCharacterIdx() {
        return getFirstCharacterIdx() + characters.length - 1;
    }

    public int getFontRangeSize() {
        return characters.length;
    }

    public int getFontPhraseSize() {
        return phrases.size();
    }

    public FontFilterPhrase getFontPhrase(int idx) {
        return phrases.get(idx);
    }
}
