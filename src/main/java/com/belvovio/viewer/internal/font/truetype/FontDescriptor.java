/*
 * Describes one font found in a font file: its family name, the path key it is stored under in
 * FontResolver's fontList, and the FontFile it came from.
 */
package com.belvovio.viewer.internal.font.truetype;

class FontDescriptor {

    private String family;
    private String path;
    private FontFile source;
    /**
     * collectFonts uses this flag to let a descriptor replace one already stored under the same
     * path.
     */
    private boolean substituted;

    String getFamily() {
        return family;
    }

    String getPath() {
        return path;
    }

    FontFile getSource() {
        return source;
    }

    void setSource(FontFile value) {
        source = value;
    }

    boolean isSubstituted() {
        return substituted;
    }

    void setSubstituted(boolean value) {
        substituted = value;
    }

    FontDescriptor(String family, String path) {
        this.family = family;
        this.path = path;
    }
}
