/*
 * Maps named Unicode blocks to code point bounds, with each constant holding a display label, a
 * start value and an end value. Callers can find a constant by its declaration index or by its
 * exact label. getMinimumFontCharacter scans every constant for the lowest start value. The
 * constants are declared in ascending order of start value, and index lookups depend on that order
 * staying stable.
 */
package com.microchip.graphicsresourceconverter;

/**
 * This class represents the unicode ranges
 */
public enum FontRangeType {
    /**
     * Starts at 0x0020 rather than 0x0000, so no constant covers values below 32. Counting both
     * bounds, the block spans 0x7F - 0x20 + 1 = 96 values.
     */
    BASIC_LATIN("Basic Latin", 0x0020, 0x007F),
    LATIN_1_SUPPLEMENT("Latin-1 Supplement", 0x0080, 0x00FF),
    LATIN_EXTENDED_A("Latin Extended-A", 0x0100, 0x017F),
    LATIN_EXTENDED_B("Latin Extended-B", 0x0180, 0x024F),
    IPA_EXTENSIONS("IPA Extensions", 0x0250, 0x02AF),
    SPACING_MODIFIER_LETTERS("Spacing Modifier Letters", 0x02B0, 0x02FF),
    COMBINING_DIACRITICAL_MARKS("Combining Diacritical Marks", 0x0300, 0x036F),
    GREEK("Greek", 0x0370, 0x03FF),
    CYRILLIC("Cyrillic", 0x0400, 0x04FF),
    CYRILLIC_SUPPLEMENTARY("Cyrillic Supplement", 0x0500, 0x052F),
    ARMENIAN("Armenian", 0x0530, 0x058F),
    HEBREW("Hebrew", 0x0590, 0x05FF),
    ARABIC("Arabic", 0x0600, 0x06FF),
    SYRIAC("Syriac", 0x0700, 0x074F),
    THAANA("Thaana", 0x0780, 0x07BF),
    DEVANAGARI("Devanagari", 0x0900, 0x097F),
    BENGALI("Bengali", 0x0980, 0x09FF),
    GURMUKHI("Gurmukhi", 0x0A00, 0x0A7F),
    GUJARATI("Gujarati", 0x0A80, 0x0AFF),
    ORIYA("Oriya", 0x0B00, 0x0B7F),
    TAMIL("Tamil", 0x0B80, 0x0BFF),
    TELUGU("Telugu", 0x0C00, 0x0C7F),
    KANNADA("Kannada", 0x0C80, 0x0CFF),
    MALAYALAM("Malayalam", 0x0D00, 0x0D7F),
    SINHALA("Sinhala", 0x0D80, 0x0DFF),
    THAI("Thai", 0x0E00, 0x0E7F),
    LAO("Lao", 0x0E80, 0x0EFF),
    TIBETAN("Tibetan", 0x0F00, 0x0FFF),
    MYANMAR("Myanmar", 0x1000, 0x109F),
    GEORGIAN("Georgian", 0x10A0, 0x10FF),
    HANGUL_JAMO("Hangul Jamo", 0x1100, 0x11FF),
    ETHIOPIC("Ethiopic", 0x1200, 0x137F),
    CHEROKEE("Cherokee", 0x13A0, 0x13FF),
    UNIFIED_CANADIAN_ABORIGINAL_SYLLABICS("Unified Canadian Aboriginal Syllabics", 0x1400, 0x167F),
    OGHAM("Ogham", 0x1680, 0x169F),
    RUNIC("Runic", 0x16A0, 0x16FF),
    TAGALOG("Tagalog", 0x1700, 0x171F),
    HANUNOO("Hanunoo", 0x1720, 0x173F),
    BUHID("Buhid", 0x1740, 0x175F),
    TAGBANWA("Tagbanwa", 0x1760, 0x177F),
    KHMER("Khmer", 0x1780, 0x17FF),
    MONGOLIAN("Mongolian", 0x1800, 0x18AF),
    LIMBU("Limbu", 0x1900, 0x194F),
    TAI_LE("Tai Le", 0x1950, 0x197F),
    KHMER_SYMBOLS("Khmer Symbols", 0x19E0, 0x19FF),
    PHONETIC_EXTENSIONS("Phonetic Extensions", 0x1D00, 0x1D7F),
    LATIN_EXTENDED_ADDITIONAL("Latin Extended Additional", 0x1E00, 0x1EFF),
    GREEK_EXTENDED("Greek Extended", 0x1F00, 0x1FFF),
    GENERAL_PUNCTUATION("General Punctuation", 0x2000, 0x206F),
    SUPERSCRIPTS_AND_SUBSCRIPTS("Superscripts and Subscripts", 0x2070, 0x209F),
    CURRENCY_SYMBOLS("Currency Symbols", 0x20A0, 0x20CF),
    COMBINING_MARKS_FOR_SYMBOLS("Combining Marks for Symbols", 0x20D0, 0x20FF),
    LETTERLIKE_SYMBOLS("Letterlike Symbols", 0x2100, 0x214F),
    NUMBER_FORMS("Number Forms", 0x2150, 0x218F),
    ARROWS("Arrows", 0x2190, 0x21FF),
    MATHEMATICAL_OPERATORS("Mathematical Operators", 0x2200, 0x22FF),
    MISCELLANEOUS_TECHNICAL("Miscellaneous Technical", 0x2300, 0x23FF),
    CONTROL_PICTURES("Control Pictures", 0x2400, 0x243F),
    OPTICAL_CHARACTER_RECOGNITION("Optical Character Recognition", 0x2440, 0x245F),
    ENCLOSED_ALPHANUMERICS("Enclosed Alphanumerics", 0x2460, 0x24FF),
    BOX_DRAWING("Box Drawing", 0x2500, 0x257F),
    BLOCK_ELEMENTS("Block Elements", 0x2580, 0x259F),
    GEOMETRIC_SHAPES("Geometric Shapes", 0x25A0, 0x25FF),
    MISCELLANEOUS_SYMBOLS("Miscellaneous Symbols", 0x2600, 0x26FF),
    DINGBATS("Dingbats", 0x2700, 0x27BF),
    MISCELLANEOUS_MATHEMATICAL_SYMBOLS_A("Miscellaneous Mathematical Symbols-A", 0x27C0, 0x27EF),
    SUPPLEMENTAL_ARROWS_A("Supplemental Arrows-A", 0x27F0, 0x27FF),
    BRAILLE_PATTERNS("Braille Patterns", 0x2800, 0x28FF),
    SUPPLEMENTAL_ARROWS_B("Supplemental Arrows-B", 0x2900, 0x297F),
    MISCELLANEOUS_MATHEMATICAL_SYMBOLS_B("Miscellaneous Mathematical Symbols-B", 0x2980, 0x29FF),
    SUPPLEMENTAL_MATHEMATICAL_OPERATORS("Supplemental Mathematical Operators", 0x2A00, 0x2AFF),
    MISCELLANEOUS_SYMBOLS_AND_ARROWS("Miscellaneous Symbols and Arrows", 0x2B00, 0x2BFF),
    CJK_RADICALS_SUPPLEMENT("CJK Radicals Supplement", 0x2E80, 0x2EFF),
    KANGXI_RADICALS("Kangxi Radicals", 0x2F00, 0x2FDF),
    IDEOGRAPHIC_DESCRIPTION_CHARACTERS("Ideographic Description Characters", 0x2FF0, 0x2FFF),
    CJK_SYMBOLS_AND_PUNCTUATION("CJK Symbols and Punctuation", 0x3000, 0x303F),
    HIRAGANA("Hiragana", 0x3040, 0x309F),
    KATAKANA("Katakana", 0x30A0, 0x30FF),
    BOPOMOFO("Bopomofo", 0x3100, 0x312F),
    HANGUL_COMPATIBILITY_JAMO("Hangul Compatibility Jamo", 0x3130, 0x318F),
    KANBUN("Kanbun", 0x3190, 0x319F),
    BOPOMOFO_EXTENDED("Bopomofo Extended", 0x31A0, 0x31BF),
    KATAKANA_PHONETIC_EXTENSIONS("Katakana Phonetic Extensions", 0x31F0, 0x31FF),
    ENCLOSED_CJK_LETTERS_AND_MONTHS("Enclosed CJK Letters and Months", 0x3200, 0x32FF),
    CJK_COMPATIBILITY("CJK Compatibility", 0x3300, 0x33FF),
    CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A("CJK Unified Ideographs Extension A", 0x3400, 0x4DBF),
    YIJING_HEXAGRAM_SYMBOLS("Yijing Hexagram Symbols", 0x4DC0, 0x4DFF),
    CJK_UNIFIED_IDEOGRAPHS("CJK Unified Ideographs", 0x4E00, 0x9FFF),
    YI_SYLLABLES("Yi Syllables", 0xA000, 0xA48F),
    YI_RADICALS("Yi Radicals", 0xA490, 0xA4CF),
    HANGUL_SYLLABLES("Hangul Syllables", 0xAC00, 0xD7AF),
    /**
     * Values here are UTF-16 surrogate code units, not characters on their own.
     */
    SURROGATES_AREA("Surrogates Area", 0xD800, 0xDFFF),
    PRIVATE_USE_AREA("Private Use Area", 0xE000, 0xF8FF),
    CJK_COMPATIBILITY_IDEOGRAPHS("CJK Compatibility Ideographs", 0xF900, 0xFAFF),
    ALPHABETIC_PRESENTATION_FORMS("Alphabetic Presentation Forms", 0xFB00, 0xFB4F),
    ARABIC_PRESENTATION_FORMS_A("Arabic Presentation Forms-A", 0xFB50, 0xFDFF),
    VARIATION_SELECTORS("Variation Selectors", 0xFE00, 0xFE0F),
    COMBINING_HALF_MARKS("Combining Half Marks", 0xFE20, 0xFE2F),
    CJK_COMPATIBILITY_FORMS("CJK Compatibility Forms", 0xFE30, 0xFE4F),
    SMALL_FORM_VARIANTS("Small Form Variants", 0xFE50, 0xFE6F),
    ARABIC_PRESENTATION_FORMS_B("Arabic Presentation Forms-B", 0xFE70, 0xFEFF),
    HALFWIDTH_AND_FULLWIDTH_FORMS("Halfwidth and Fullwidth Forms", 0xFF00, 0xFFEF),
    /**
     * Ends at 0xFFFF, the largest value a Java char can hold. Every later constant starts above
     * it, so those values need an int code point.
     */
    SPECIALS("Specials", 0xFFF0, 0xFFFF),
    LINEAR_B_SYLLABARY("Linear B Syllabary", 0x10000, 0x1007F),
    LINEAR_B_IDEOGRAMS("Linear B Ideograms", 0x10080, 0x100FF),
    AEGEAN_NUMBERS("Aegean Numbers", 0x10100, 0x1013F),
    OLD_ITALIC("Old Italic", 0x10300, 0x1032F),
    GOTHIC("Gothic", 0x10330, 0x1034F),
    UGARITIC("Ugaritic", 0x10380, 0x1039F),
    DESERET("Deseret", 0x10400, 0x1044F),
    SHAVIAN("Shavian", 0x10450, 0x1047F),
    OSMANYA("Osmanya", 0x10480, 0x104AF),
    CYPRIOT_SYLLABARY("Cypriot Syllabary", 0x10800, 0x1083F),
    BYZANTINE_MUSICAL_SYMBOLS("Byzantine Musical Symbols", 0x1D000, 0x1D0FF),
    MUSICAL_SYMBOLS("Musical Symbols", 0x1D100, 0x1D1FF),
    TAI_XUAN_JING_SYMBOLS("Tai Xuan Jing Symbols", 0x1D300, 0x1D35F),
    MATHEMATICAL_ALPHANUMERIC_SYMBOLS("Mathematical Alphanumeric Symbols", 0x1D400, 0x1D7FF),
    CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B("CJK Unified Ideographs Extension B", 0x20000, 0x2A6DF),
    CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT("CJK Compatibility Ideographs Supplement", 0x2F800, 0x2FA1F),
    TAGS("Tags", 0xE0000, 0xE007F),
    VARIATION_SELECTORS_SUPPLEMENT("Variation Selectors Supplement", 0xE0100, 0xE01EF),
    SUPPLEMENTARY_PRIVATE_USE_AREA_A("Supplementary Private Use Area-A", 0xF0000, 0xFFFFF),
    SUPPLEMENTARY_PRIVATE_USE_AREA_B("Supplementary Private Use Area-B", 0x100000, 0x10FFFF);

    /**
     * Label shown for the block. getFontRangeType(String) matches against this label, not the
     * constant name, so CYRILLIC_SUPPLEMENTARY is found by "Cyrillic Supplement".
     */
    private String text;
    /**
     * Lowest code point of the block as written in the table. For every constant here it is below
     * endRange.
     */
    private int startRange;
    /**
     * Highest code point of the block as written in the table. For example,
     * SUPPLEMENTARY_PRIVATE_USE_AREA_B ends at 0x10FFFF.
     */
    private int endRange;

    /**
     * Runs once per constant while the enum class is initialised. No setter exists, so the three
     * values stay fixed afterwards.
     */
    FontRangeType(String text, int start, int end) {
        this.text = text;
        this.startRange = start;
        this.endRange = end;
    }

    public String getDiscription() {
        return text;
    }

    public int getStartingCharacter() {
        return startRange;
    }

    public int getEndingCharacter() {
        return endRange;
    }

    /**
     * The index is the zero-based declaration position, the same as ordinal(): 0 gives BASIC_LATIN
     * and 1 gives LATIN_1_SUPPLEMENT. An index below 0, or at least values().length, throws
     * ArrayIndexOutOfBoundsException. Inserting a constant shifts every later index.
     */
    public static FontRangeType getFontRangeType(int idx) {
        // values() returns a fresh array on each call, so indexing it cannot change the enum
        // itself.
        FontRangeType[] types = FontRangeType.values();
        return types[idx];
    }

    /**
     * Scans the constants in declaration order and compares labels with case-sensitive equals. The
     * first match wins, and "basic latin" would not match "Basic Latin".
     */
    public static FontRangeType getFontRangeType(String type) {
        FontRangeType[] fontRangeTypes = FontRangeType.values();
        for (int i = 0; i < fontRangeTypes.length; i++) {
            if (fontRangeTypes[i].getDiscription().equals(type)) {
                return fontRangeTypes[i];
            }
        }
        // An unknown label gives null rather than an exception. A null argument also ends here,
        // because equals(null) is false for every label.
        return null;
    }

    /**
     * Scans every constant instead of relying on declaration order. With this table it returns
     * 0x0020 (32), taken from BASIC_LATIN.
     */
    public static int getMinimumFontCharacter() {
        // Starting at Integer.MAX_VALUE ensures the first start value compared always replaces it.
        int minCharacter = Integer.MAX_VALUE;
        FontRangeType[] types = FontRangeType.values();
        for (int i = 0; i < types.length; i++) {
            if (minCharacter > types[i].getStartingCharacter()) {
                minCharacter = types[i].getStartingCharacter();
            }
        }
        return minCharacter;
    }
}
