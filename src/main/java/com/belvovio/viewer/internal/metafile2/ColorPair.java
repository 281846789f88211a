/*
 * Holds foreground and background colors that are created at construction; the apply methods copy
 * a given color into them, so the held ArgbColor objects are never swapped for the caller's.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;

public final class ColorPair {

    private ArgbColor foreground;
    private ArgbColor background;

    public ColorPair() {
        foreground = new ArgbColor();
        background = new ArgbColor();
    }

    public void applyForeground(final ArgbColor value) {
        value.copyTo(foreground);
    }

    public void applyBackground(final ArgbColor value) {
        value.copyTo(background);
    }
}
