/*
 * Wraps a solid brush built from a copy of the given color, exposes it through getSurface and
 * releases it when dispose is called.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.core.lib.impl.common.drawing.SolidBrush;

public class SurfaceHolder implements Brush2 {
    private final SolidBrush surface;

    public SurfaceHolder(ArgbColor color) {
        this.surface = new SolidBrush(color.copyColor());
    }

    public SolidBrush getSurface() {
        return this.surface;
    }

    @Override
    public void dispose() {
        this.surface.dispose();
    }
}
