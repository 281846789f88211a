/*
 * Holds a text string together with x and y, width and height, font name and style, color and
 * background, baseline, spacing, line count and four DateValue span sets. Only code in this
 * package can create an instance or change it, because the constructor and every setter are
 * package-private. Outside code sees only the public getters for text, position, height, color,
 * baseline and spacing.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

/**
 * Span values are stored and returned as copies.
 */
public final class LayoutMetrics {
    /**
     * Package-private, so instances come only from this package; fields start at zero, null or
     * false, except the four span sets.
     */
    LayoutMetrics() {
    }

    private String text;

    public final String getText() {
        return text;
    }
    
    final void setText(String value) {
        text = value;
    }

    private double x;

    public final double getX() {
        return x;
    }
    
    final void setX(double value) {
        x = value;
    }

    private double y;

    public final double getY() {
        return y;
    }
    
    final void setY(double value) {
        y = value;
    }

    private double width;

    final void setWidth(double value) {
        width = value;
    }

    private double height;

    public final double getHeight() {
        return height;
    }
    
    final void setHeight(double value) {
        height = value;
    }

    private String fontName;

    final void setFontName(String value) {
        fontName = value;
    }

    private String fontStyle;

    final void setFontStyle(String value) {
        fontStyle = value;
    }

    private String color;

    public final String getColor() {
        return color;
    }
    
    final void setColor(String value) {
        color = value;
    }

    private String background;

    final void setBackground(String value) {
        background = value;
    }

    final void setLeftSpans(DateValue value) {
        // Calls copy on the argument, so a null argument throws NullPointerException, and later
        // edits to the caller's DateValue do not reach this object.
        leftSpans = value.copy();
    }

    /**
     * Starts as a new DateValue so that getLeftSpans can call copy on it before any setter has
     * run.
     */
    private DateValue leftSpans = new DateValue();

    DateValue getLeftSpans() {
        // Each call makes a new copy, so changing the result leaves the stored spans untouched;
        // updates must go through setLeftSpans.
        return leftSpans.copy();
    }

    final void setRightSpans(DateValue value) {
        rightSpans = value.copy();
    }

    private DateValue rightSpans = new DateValue();

    DateValue getRightSpans() {
        return rightSpans.copy();
    }

    private double baseline;

    public final double getBaseline() {
        return baseline;
    }

    final void setBaseline(double value) {
        baseline = value;
    }

    /**
     * Like the left and right sets, this starts as a new DateValue and is replaced by a copy on
     * set; a null argument to either setter here throws NullPointerException.
     */
    private DateValue topSpans = new DateValue();
    final void setTopSpans(DateValue value) {
        topSpans = value.copy();
    }

    private DateValue bottomSpans = new DateValue();
    final void setBottomSpans(DateValue value) {
        bottomSpans = value.copy();
    }
    
    
    private double spacing;

    public final double getSpacing() {
        return spacing;
    }

    final void setSpacing(double value) {
        spacing = value;
    }

    private int lineCount;

    final void setLineCount(int value) {
        lineCount = value;
    }
}
