/*
 * Mutable holder for dimension display settings such as terminators, text, font, tolerance and
 * scale values, implementing DimensionSettings for callers that only read. Setters store values as
 * given. The seven interface getters, plus getSuffix and getCellCount, read them back, and unset
 * fields keep Java defaults: null, 0 or the char value 0. The two DateTimeNow fields are created
 * once with the object and are reached only through the copy methods.
 */
package com.belvovio.viewer.internal.c.a.cd.core.iges;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;

public class DefaultDimensionSettings implements DimensionSettings {
    private String[] labels;

    public void setLabels(String[] value) {
        this.labels = value;
    }

    /**
     * Until setStartTerminator is called, getStartTerminator returns the char value 0; the end
     * terminator behaves the same way.
     */
    private char startTerminator;

    @Override
    public char getStartTerminator() {
        return startTerminator;
    }

    public void setStartTerminator(char value) {
        this.startTerminator = value;
    }

    private char endTerminator;

    @Override
    public char getEndTerminator() {
        return endTerminator;
    }

    public void setEndTerminator(char value) {
        endTerminator = value;
    }

    private String prefix;

    public void setPrefix(String value) {
        this.prefix = value;
    }

    private String suffix;

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String value) {
        this.suffix = value;
    }

    private String unitSymbol;

    public void setUnitSymbol(String value) {
        this.unitSymbol = value;
    }

    private String fontName;

    public void setFontName(String value) {
        this.fontName = value;
    }

    private String fontStyle;

    public void setFontStyle(String value) {
        this.fontStyle = value;
    }

    private int lineCount;

    public void setLineCount(int value) {
        this.lineCount = value;
    }

    private int justification;

    public void setJustification(int value) {
        this.justification = value;
    }

    private int gap;

    public void setGap(int value) {
        this.gap = value;
    }

    private int offset;

    public void setOffset(int value) {
        this.offset = value;
    }

    private int margin;

    public void setMargin(int value) {
        this.margin = value;
    }

    private String format;

    public void setFormat(String value) {
        this.format = value;
    }

    /**
     * scale and scaleFactor are separate fields, so setScale does not change what getScaleFactor
     * returns.
     */
    private double scale;

    public void setScale(double value) {
        this.scale = value;
    }

    private int decimalPlaces;

    @Override
    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int value) {
        this.decimalPlaces = value;
    }

    private String toleranceText;

    public void setToleranceText(String value) {
        this.toleranceText = value;
    }

    private int tolerancePrecision;

    @Override
    public int getTolerancePrecision() {
        return tolerancePrecision;
    }

    public void setTolerancePrecision(int value) {
        this.tolerancePrecision = value;
    }

    private double scaleFactor;

    @Override
    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(double value) {
        this.scaleFactor = value;
    }

    /**
     * Created with the object and never reassigned, so the copy method always works with this same
     * instance.
     */
    private DateTimeNow upperBounds = new DateTimeNow();

    /**
     * Passes the stored instance to the argument's copyTo. The field keeps its existing object
     * rather than being replaced by the argument.
     */
    public void copyUpperBoundsTo(DateTimeNow value) {
        value.copyTo(upperBounds);
    }

    private double textHeight;

    @Override
    public double getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(double value) {
        this.textHeight = value;
    }

    private double textWidth;

    public void setTextWidth(double value) {
        this.textWidth = value;
    }

    private String upperText;

    public void setUpperText(String value) {
        this.upperText = value;
    }

    private String lowerText;

    public void setLowerText(String value) {
        this.lowerText = value;
    }

    private int arrowSize;

    @Override
    public int getArrowSize() {
        return arrowSize;
    }

    public void setArrowSize(int value) {
        this.arrowSize = value;
    }

    private DateTimeNow lowerBounds = new DateTimeNow();

    /**
     * Follows the same pattern as copyUpperBoundsTo, using the lowerBounds instance.
     */
    public void copyLowerBoundsTo(DateTimeNow value) {
        value.copyTo(lowerBounds);
    }

    private String caption;
    /**
     * cellCount is readable through getCellCount but is not part of DimensionSettings, so callers
     * holding only the interface cannot see it.
     */
    private int cellCount;

    public void setCaption(String value) {
        this.caption = value;
    }

    public int getCellCount() {
        return cellCount;
    }

    public void setCellCount(int value) {
        this.cellCount = value;
    }
}
