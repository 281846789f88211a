/*
 * Stores text drawing settings: font, cell style and its size, brush, font name, baseline, line
 * spacing, underline and cell edges. Instances start empty, copy another TextStyle, or read a
 * ConditionalFormatRenderer and its cell. dispose does nothing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Drawable;

class TextStyle implements Drawable {
    FontInfo3 font;
    CellStyle fontDetails;
    int width;
    int height;
    ArgbColor brush;
    String fontName;
    float ascent = 0.0f;
    float lineSpacing = 0.0f;
    float baseline = 0.0f;
    int left;
    int top;
    int bottom;
    boolean underlined;
    int right;

    TextStyle() {
    }

    TextStyle(TextStyle other) {
        // Copies every field except ascent, which stays 0 in the copy; font, fontDetails and brush
        // are shared references, not new objects.
        baseline = other.baseline;
        fontName = other.fontName;
        lineSpacing = other.lineSpacing;
        font = other.font;
        fontDetails = other.fontDetails;
        width = other.width;
        height = other.height;
        brush = other.brush;
        left = other.left;
        bottom = other.bottom;
        right = other.right;
        top = other.top;
        underlined = other.underlined;
    }

    TextStyle(ConditionalFormatRenderer settings) {
        // baseline comes from settings.x and lineSpacing from settings.width, while ascent keeps
        // its default of 0 and underlined is always false.
        baseline = settings.x;
        final LayoutOptions cell = settings.cell;
        // When the cell has no typeface, fontName stays null.
        if (cell.getTypeface() != null) fontName = cell.getTypeface().getName();
        lineSpacing = settings.width;
        font = cell.getStyle().getFont();
        fontDetails = cell.getStyle();
        width = cell.getStyle().getWidth();
        height = cell.getStyle().getHeight();
        brush = settings.backgroundColor;
        left = cell.getLeft();
        bottom = cell.getBottom();
        right = cell.getRight();
        top = cell.getTop();
        underlined = false;
    }

    @Override
    public void dispose() {
    }
}
