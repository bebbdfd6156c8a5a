package com.microchip.common;

public enum CompilerType {
    C30("C30"),
    C32("C32");

    private CompilerType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getItemText() {
        return text;
    }

    /**
     * Matches the exact text, case-sensitive. Unknown text yields null, so callers must check the
     * result.
     */
    static public CompilerType getCompilerType(String itemText) {
        String item;
        CompilerType[] types = CompilerType.values();

        for (int i = 0; i < types.length; i++) {
            item = types[i].getItemText();
            if (item.equals(itemText)) {
                return types[i];
            }
        }
        return null;
    }

    private String text;
}
