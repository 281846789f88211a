/*
 * Holds plain public integer and string layout fields; the constructor takes a format context but
 * reads nothing from it, so every field starts at Java's default of 0 or null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;

public class LayoutSettings {
    public int width;
    public String text;
    public String label;
    public int height;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int columns;
    public int rows;
    public int spacing;
    public int padding;
    public int margin;
    public int borderWidth;
    public int color;
    public int opacity;
    public int zIndex;
    public int alignment;

    public LayoutSettings(FormatContext formatContext) {
    }
}
