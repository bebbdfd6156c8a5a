/*
 * Names the two compiler targets, each holding a single text that getText and getItemText both
 * return; getProjectCompilerType maps that text back to its constant.
 */
package com.microchip.grc.lib.project.config;

public enum ProjectCompilerType {
    C30("C30"),
    C32("C32");

    private ProjectCompilerType(String text) {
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
    static public ProjectCompilerType getProjectCompilerType(String itemText) {
        String item;
        ProjectCompilerType[] types = ProjectCompilerType.values();

        // Walks the constants in declaration order and returns the first whose text equals the
        // argument; a null argument never matches, so it also yields null.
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
