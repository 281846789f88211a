/*
 * Flat record of layout and text settings: kind, index and flags ints, a label, size, offset,
 * spacing, margin and opacity floats, two int arrays and eight byte switches. Getters exist only
 * for kind, index, flags, label, width, spacing, dashes and pattern. The other fields are written
 * through setters and are not read in this class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class StyleProperties extends StyleElement {
    private int kind;
    /**
     * index is stored as given, with no bounds check.
     */
    private int index;
    private int flags;
    private String label;
    /**
     * width and spacing are floats stored as given, with no check for negative or NaN values.
     */
    private float width;
    private float height;
    private float offsetX;
    private float offsetY;
    private float spacing;
    /**
     * The four margins and opacity are write-only here and stored unchanged, so opacity is not
     * clamped to any range.
     */
    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private float opacity;
    /**
     * dashes and pattern are stored and returned by reference, so a caller that edits the array
     * changes this record too. A null array is kept as null.
     */
    private int[] dashes;
    private int[] pattern;
    /**
     * The byte switches from alignment to hidden hold whatever byte is passed, with no range
     * check.
     */
    private byte alignment;
    private byte wrap;
    private byte underline;
    private byte strike;
    private byte caps;
    private byte bold;
    private byte italic;
    private byte hidden;

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final float getWidth() {
        return this.width;
    }

    public final void setWidth(float value) {
        this.width = value;
    }

    public final void setHeight(float value) {
        this.height = value;
    }

    public final void setOffsetX(float value) {
        this.offsetX = value;
    }

    public final void setOffsetY(float value) {
        this.offsetY = value;
    }

    public final float getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(float value) {
        this.spacing = value;
    }

    public final void setMarginLeft(float value) {
        this.marginLeft = value;
    }

    public final void setMarginTop(float value) {
        this.marginTop = value;
    }

    public final void setMarginRight(float value) {
        this.marginRight = value;
    }

    public final void setMarginBottom(float value) {
        this.marginBottom = value;
    }

    public final void setOpacity(float value) {
        this.opacity = value;
    }

    public final int[] getDashes() {
        return this.dashes;
    }

    public final void setDashes(int[] value) {
        this.dashes = value;
    }

    public final int[] getPattern() {
        return this.pattern;
    }

    public final void setPattern(int[] value) {
        this.pattern = value;
    }

    public final void setAlignment(byte value) {
        this.alignment = value;
    }

    public final void setWrap(byte value) {
        this.wrap = value;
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

    public final void setBold(byte value) {
        this.bold = value;
    }

    public final void setItalic(byte value) {
        this.italic = value;
    }

    public final void setHidden(byte value) {
        this.hidden = value;
    }
}
