/*
 * Holds the settings for an axis text element as plain properties: font, color, margins,
 * alignment, text and format strings, a fill holder, line style, offsets, a number format, size
 * ratios, tick spacing, a value range and a label. Every accessor stores or returns its field
 * directly. No property depends on another, and none is checked when set.
 */
package com.belvovio.viewer.internal.shapes3;

class AxisTextProperties {
    /**
     * No setter validates its input, so null names, negative sizes or margins and reversed ranges
     * are kept as given.
     */
    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final String getFontStyle() {
        return fontStyle;
    }

    public final void setFontStyle(String value) {
        fontStyle = value;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final void setFontSize(int value) {
        fontSize = value;
    }

    public final String getColorName() {
        return colorName;
    }

    public final void setColorName(String value) {
        colorName = value;
    }

    public final double getLeftMargin() {
        return leftMargin;
    }

    public final void setLeftMargin(double value) {
        leftMargin = value;
    }

    public final double getTopMargin() {
        return topMargin;
    }

    public final void setTopMargin(double value) {
        topMargin = value;
    }

    /**
     * An integer code that is stored as passed, with no range check.
     */
    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }

    /**
     * Until they are set, the strings are null and the numbers are zero.
     */
    private String fontFamily;
    private String fontStyle;
    private int fontSize;
    private String colorName;
    private double leftMargin;
    private double topMargin;
    private int alignment;
    private String textValue;
    private String textFormat;
    /**
     * The getter returns the stored reference itself, so changes made through it show up in this
     * object.
     */
    private EmptyHolder fillFormat;
    private double rightMargin;
    private String lineStyle;
    private double bottomMargin;
    private String lineColor;
    private int lineWidth;
    private double offsetX;
    private double offsetY;
    private String numberFormat;
    /**
     * The ratios have no bounds and can be zero or negative.
     */
    private double widthRatio;
    private double heightRatio;
    private int tickSpacing;
    /**
     * minValue and maxValue are independent, and nothing keeps min at or below max.
     */
    private double minValue;
    private double maxValue;
    private String label;

    public final String getTextValue() {
        return textValue;
    }

    public final void setTextValue(String value) {
        textValue = value;
    }

    public final String getTextFormat() {
        return textFormat;
    }

    public final void setTextFormat(String value) {
        textFormat = value;
    }

    public final EmptyHolder getFillFormat() {
        return fillFormat;
    }

    public final void setFillFormat(EmptyHolder value) {
        fillFormat = value;
    }

    public final double getRightMargin() {
        return rightMargin;
    }

    public final void setRightMargin(double value) {
        rightMargin = value;
    }

    public final String getLineStyle() {
        return lineStyle;
    }

    public final void setLineStyle(String value) {
        lineStyle = value;
    }

    public final double getBottomMargin() {
        return bottomMargin;
    }

    public final void setBottomMargin(double value) {
        bottomMargin = value;
    }

    public final String getLineColor() {
        return lineColor;
    }

    public final void setLineColor(String value) {
        lineColor = value;
    }

    public final int getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(int value) {
        lineWidth = value;
    }

    public final double getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(double value) {
        offsetX = value;
    }

    public final double getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(double value) {
        offsetY = value;
    }

    public final String getNumberFormat() {
        return numberFormat;
    }

    public final void setNumberFormat(String value) {
        numberFormat = value;
    }

    public final double getWidthRatio() {
        return widthRatio;
    }

    public final void setWidthRatio(double value) {
        widthRatio = value;
    }

    public final double getHeightRatio() {
        return heightRatio;
    }

    public final void setHeightRatio(double value) {
        heightRatio = value;
    }

    public final int getTickSpacing() {
        return tickSpacing;
    }

    public final void setTickSpacing(int value) {
        tickSpacing = value;
    }

    public final double getMinValue() {
        return minValue;
    }

    public final void setMinValue(double value) {
        minValue = value;
    }

    public final double getMaxValue() {
        return maxValue;
    }

    public final void setMaxValue(double value) {
        maxValue = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    /**
     * The constructor is package-private, so only code in this package can create instances. It
     * sets alignment to 0, the same as the field's default.
     */
    AxisTextProperties() {
        setAlignment(0);
    }
}
