/*
 * Holds stroke options with defaults set in the constructor; hasSameStyle compares only
 * colorIndex, style and enabled, so settings it matches may still differ in hidden, mode, scale
 * and paint.
 */
package com.belvovio.viewer.internal.shapes;

class StrokeSettings
{
    boolean hidden, enabled;
    int colorIndex, mode, style, scale;
    CellStyle paint;

    StrokeSettings()
    {
        mode = 0;
        scale = 1;
        style = 0;
        enabled = false;
        colorIndex = 15;
        paint = null;
        hidden = false;
    }

    boolean hasSameStyle(StrokeSettings other)
    {
        if (colorIndex != other.colorIndex)
            return false;

        if (style != other.style)
            return false;

        if (enabled != other.enabled)
            return false;

        return true;
    }
}
