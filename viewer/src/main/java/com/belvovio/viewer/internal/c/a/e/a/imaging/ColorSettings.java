/*
 * Holds a foreground colour left at 0 and a white background colour in ARGB; both can be read but
 * not set.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import java.awt.Color;

public class ColorSettings {
    private int foregroundColor;
    private int backgroundColor = ColorUtils.toArgb(Color.WHITE);

    public ColorSettings() {
    }

    public int getForegroundColor() {
        return this.foregroundColor;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }
}
