/*
 * A write-only record of font settings: each field has a setter but no getter, so until set, the
 * doubles are 0, bold is false and the strings are null. PageModel creates one per model and hands
 * it out through getFontDescriptor for callers to fill.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

public class FontDescriptor {
    private double size;

    private String name;

    private String family;

    private String weight;

    private String charset;

    private String encodingName;

    private boolean bold;

    /**
     * Ascent and descent are stored as given, with no sign or range check.
     */
    private double ascent;

    private double descent;

    public final void setName(String value) {
        this.name = value;
    }

    public final void setFamily(String value) {
        this.family = value;
    }

    public final void setWeight(String value) {
        this.weight = value;
    }

    public final void setCharset(String value) {
        this.charset = value;
    }

    public final void setEncodingName(String value) {
        this.encodingName = value;
    }

    public final void setSize(double value) {
        this.size = value;
    }

    public final void setBold(boolean value) {
        this.bold = value;
    }

    public final void setAscent(double value) {
        this.ascent = value;
    }

    public final void setDescent(double value) {
        this.descent = value;
    }
}
