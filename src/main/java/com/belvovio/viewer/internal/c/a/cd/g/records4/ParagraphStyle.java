/*
 * Plain record of paragraph and character formatting: a name, a caption, a size, a font family,
 * two floats and a set of byte switches. Only size has a getter. Every other field is written
 * through its setter and is not read in this class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class ParagraphStyle extends StyleElement {
    private String name;
    private String caption;
    private int size;
    /**
     * Each byte field from bold through kerning is stored exactly as passed, with no range check,
     * so any byte value is kept.
     */
    private byte bold;
    private byte italic;
    private byte underline;
    private byte strike;
    private byte caps;
    private byte smallCaps;
    private byte superscript;
    private byte subscript;
    private byte hidden;
    private byte kerning;
    /**
     * leading and indent are floats stored unchanged, including negative or NaN values.
     */
    private float leading;
    private float indent;
    private String fontFamily;
    /**
     * wrapMode and autoFit are stored as raw bytes in the same way.
     */
    private byte wrapMode;
    private byte autoFit;

    public final void setName(String value) {
        this.name = value;
    }

    public final void setCaption(String value) {
        this.caption = value;
    }

    /**
     * size is the only value in this record that can be read from outside.
     */
    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final void setBold(byte value) {
        this.bold = value;
    }

    public final void setItalic(byte value) {
        this.italic = value;
    }

    public final void setUnderline(byte value) {
        this.underline = value;
    }

    public final void setStrike(byte value) {
        this.strike = value;
    }

    public final void setCaps(byte value) {
        this.caps = value;
    }

    public final void setSmallCaps(byte value) {
        this.smallCaps = value;
    }

    public final void setSuperscript(byte value) {
        this.superscript = value;
    }

    public final void setSubscript(byte value) {
        this.subscript = value;
    }

    public final void setHidden(byte value) {
        this.hidden = value;
    }

    public final void setKerning(byte value) {
        this.kerning = value;
    }

    public final void setLeading(float value) {
        this.leading = value;
    }

    public final void setIndent(float value) {
        this.indent = value;
    }

    public final void setFontFamily(String value) {
        this.fontFamily = value;
    }

    public final void setWrapMode(byte value) {
        this.wrapMode = value;
    }

    public final void setAutoFit(byte value) {
        this.autoFit = value;
    }
}
