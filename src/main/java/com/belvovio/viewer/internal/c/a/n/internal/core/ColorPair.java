/*
 * Holds a foreground color, starting at 0, and a background color, starting at white as converted
 * by PixelBufferFactory.toArgb; both are read-only.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import java.awt.Color;

// color pair

public class ColorPair {

    public ColorPair() {

    }

    private int foreground;

    private int background = PixelBufferFactory.toArgb(Color.WHITE);

    public int getForeground() {

        return foreground;

    }

    public int getBackground() {

        return background;

    }

}
