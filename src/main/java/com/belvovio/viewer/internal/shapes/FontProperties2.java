/*
 * Holds a snapshot of font settings copied once from a FontInfo3, and keeps that source in a
 * field. The no-argument constructor, or a null source, leaves every field at its Java default
 * except enabled, which starts true.
 */
package com.belvovio.viewer.internal.shapes;

class FontProperties2 {
    /**
     * Filled from the source's getColor value, not from a font name.
     */
    private ArgbColor family;
    private boolean bold;
    private boolean italic;
    private boolean strikeout;
    private boolean subscript;
    private boolean superscript;
    private String name;
    private double size;
    private int charset;
    FontInfo3 source;

    ArgbColor getFamily() {
        return family;
    }

    boolean isBold() {
        return bold;
    }

    boolean isItalic() {
        return italic;
    }

    boolean isStrikeout() {
        return strikeout;
    }

    boolean isSubscript() {
        return subscript;
    }

    boolean isSuperscript() {
        return superscript;
    }

    String getName() {
        return name;
    }

    double getSize() {
        return size;
    }

    int getCharset() {
        return charset;
    }

    /**
     * Starts true, so a font built without a source counts as enabled.
     */
    boolean enabled = true;

    FontProperties2() {
    }

    FontProperties2(FontInfo3 fontInfo) {
        if (fontInfo != null) {
            source = fontInfo;
            enabled = fontInfo.isEnabled();
            family = fontInfo.getColor();
            bold = fontInfo.isBold();
            italic = fontInfo.isItalic();
            strikeout = fontInfo.isStrikeout();
            subscript = fontInfo.isSubscript();
            superscript = fontInfo.isSuperscript();
            name = fontInfo.getName();
            size = fontInfo.getSize();
            charset = fontInfo.getCharset();
        }
    }
}
