package com.microchip.grc.lib.common;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The reserved words of C, which a resource label may not take as it is.
 */
public class KeyWords {

    private static final Set<String> keyWords = new HashSet<String>(Arrays.asList(
            "auto", "break", "case", "char", "const", "continue", "default", "do", "double",
            "else", "enum", "extern", "float", "for", "goto", "if", "inline", "int", "long",
            "register", "restrict", "return", "short", "signed", "sizeof", "static", "struct",
            "switch", "typedef", "union", "unsigned", "void", "volatile", "while", "_Bool",
            "_Complex", "_Imaginary", "_Alignas", "_Alignof", "_Atomic", "_Generic", "_Noreturn",
            "_Static_assert", "_Thread_local", "asm"));

    /**
     * Exact, case-sensitive match: "int" is a key word, "Int" is not.
     */
    public static boolean checkForKeyWords(String label) {
        return keyWords.contains(label);
    }
}
