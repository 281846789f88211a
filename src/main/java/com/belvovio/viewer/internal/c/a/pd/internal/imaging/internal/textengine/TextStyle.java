/*
 * Holds the layout and run attributes of a piece of text as plain mutable properties behind
 * TextStyleInfo. Each getter and setter reads or writes one field with no check, conversion or
 * side effect. A field that was never set keeps its Java default: zero, false or null. Copying and
 * comparing are not written out field by field here but handed to FloatCollection.copyFields and
 * FloatCollection.equalFields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine;

public class TextStyle implements TextStyleInfo {
    /**
     * Placement of the text box: an alignment value, position, size, rotation and visibility.
     */
    private int alignment;
    private double x;
    private double y;
    private double width;
    private double height;
    private double rotation;
    private boolean visible;

    /**
     * Run attributes: the character range given by startIndex and length, a color index, font
     * settings, per-glyph offset and advance arrays, spacing and a line index.
     */
    private int startIndex;
    private int length;
    private int colorIndex;
    private int fontStyle;
    private double fontSize;
    /**
     * The array setters keep the reference passed in, so later changes to the caller's array show
     * through the getters, and changes made through a returned array show in this style.
     */
    private double[] xOffsets;
    private double[] yOffsets;
    private double[] advances;
    private double spacing;
    private int lineIndex;
    private boolean bold;

    private boolean italic;
    private int baseline;
    private boolean underlined;
    private double[] widths;
    private double[] heights;

    @Override
    public int getAlignment() {
        return alignment;
    }

    @Override
    public void setAlignment(int value) {
        alignment = value;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public void setX(double value) {
        x = value;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public void setY(double value) {
        y = value;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public void setWidth(double value) {
        width = value;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setHeight(double value) {
        height = value;
    }

    @Override
    public double getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(double value) {
        rotation = value;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public void setStartIndex(int value) {
        startIndex = value;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength(int value) {
        length = value;
    }

    @Override
    public int getColorIndex() {
        return colorIndex;
    }

    @Override
    public void setColorIndex(int value) {
        colorIndex = value;
    }

    @Override
    public int getFontStyle() {
        return fontStyle;
    }

    @Override
    public void setFontStyle(int value) {
        fontStyle = value;
    }

    @Override
    public double getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(double value) {
        fontSize = value;
    }

    @Override
    public double[] getXOffsets() {
        return xOffsets;
    }

    @Override
    public void setXOffsets(double[] value) {
        xOffsets = value;
    }

    @Override
    public double[] getYOffsets() {
        return yOffsets;
    }

    @Override
    public void setYOffsets(double[] value) {
        yOffsets = value;
    }

    @Override
    public double[] getAdvances() {
        return advances;
    }

    @Override
    public void setAdvances(double[] value) {
        advances = value;
    }

    @Override
    public double getSpacing() {
        return spacing;
    }

    @Override
    public void setSpacing(double value) {
        spacing = value;
    }

    @Override
    public int getLineIndex() {
        return lineIndex;
    }

    @Override
    public void setLineIndex(int value) {
        lineIndex = value;
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public void setBold(boolean value) {
        bold = value;
    }

    @Override
    public boolean isItalic() {
        return italic;
    }

    @Override
    public void setItalic(boolean value) {
        italic = value;
    }

    @Override
    public int getBaseline() {
        return baseline;
    }

    @Override
    public void setBaseline(int value) {
        baseline = value;
    }

    @Override
    public boolean isUnderlined() {
        return underlined;
    }

    @Override
    public void setUnderlined(boolean value) {
        underlined = value;
    }

    public double[] getWidths() {
        return widths;
    }

    public void setWidths(double[] value) {
        widths = value;
    }

    public double[] getHeights() {
        return heights;
    }

    public void setHeights(double[] value) {
        heights = value;
    }

    @Override
    public final void copyFrom(TextStyleInfo source) {
        // Field copying is left to FloatCollection.copyFields, called with this instance and
        // source; which fields it copies is decided there.
        FloatCollection.copyFields(this, source);
    }

    @Override
    public final boolean isEqualTo(TextStyleInfo other) {
        // Equality is judged field by field through FloatCollection.equalFields, not by object
        // identity or by equals.
        return FloatCollection.equalFields(this, other);
    }
}
