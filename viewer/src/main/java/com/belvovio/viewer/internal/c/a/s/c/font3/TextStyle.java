/*
 * Mutable holder for the properties of a text run: font names, text, per-glyph coordinate and
 * offset arrays, size, weight, style values and metrics, each set separately. Nothing is validated
 * or derived; each setter stores its argument as given.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class TextStyle {
    /**
     * Starts as a new SubtableHolder, so getPalette returns non-null unless setPalette was given
     * null.
     */
    private SubtableHolder palette;
    private String fontName;
    private String fontFamily;
    private String text;
    /**
     * Arrays are kept by reference: setXCoords stores the caller's array and getXCoords returns
     * that same array, so edits on either side are shared.
     */
    private double[] xCoords;
    private double[] yCoords;
    private double[] xOffsets;
    private double[] yOffsets;
    /**
     * Stays 0.0 until setFontSize is called, and no range is enforced.
     */
    private double fontSize;
    /**
     * weight, style and flags are plain ints stored without any range check; all start at 0.
     */
    private int weight;
    private int style;
    private String language;
    private String script;
    private String kind;
    private String variant;
    /**
     * bold is stored apart from weight, and setting one leaves the other unchanged.
     */
    private boolean bold;
    /**
     * ascent and descent are ints, unlike the double coordinates, and are kept as given with no
     * sign check.
     */
    private int ascent;
    private int descent;
    private int flags;
    private String comment;

    /**
     * Only palette is set here; every string and array field stays null until its setter runs.
     */
    public TextStyle() {
        this.palette = new SubtableHolder();
    }

    public final SubtableHolder getPalette() {
        return palette;
    }

    public final void setPalette(SubtableHolder value) {
        palette = value;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final void setText(String value) {
        text = value;
    }

    public final double[] getXCoords() {
        return xCoords;
    }

    public final void setXCoords(double[] value) {
        xCoords = value;
    }

    public final double[] getYCoords() {
        return yCoords;
    }

    public final void setYCoords(double[] value) {
        yCoords = value;
    }

    /**
     * Offsets, like coordinates, are stored by reference without copying.
     */
    public final void setXOffsets(double[] value) {
        xOffsets = value;
    }

    public final void setYOffsets(double[] value) {
        yOffsets = value;
    }

    public final double getFontSize() {
        return fontSize;
    }

    public final void setFontSize(double value) {
        fontSize = value;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    public final void setStyle(int value) {
        style = value;
    }

    public final void setLanguage(String value) {
        language = value;
    }

    public final void setScript(String value) {
        script = value;
    }

    public final void setKind(String value) {
        kind = value;
    }

    public final void setVariant(String value) {
        variant = value;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    public final void setAscent(int value) {
        ascent = value;
    }

    public final void setDescent(int value) {
        descent = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final void setComment(String value) {
        comment = value;
    }
}
