/*
 * Solid fill holding an SvgColor built from color.copyColor(); SvgPathWriter reads it for fill
 * attributes, and run2 does nothing.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.drawing.ArgbColor;

public class SolidBrush2 implements Brush2 {
    private final SvgColor color;

    public SolidBrush2(ArgbColor color) {
        this.color = new SvgColor(color.copyColor());
    }

    public SvgColor getColor() {
        return this.color;
    }

    @Override
    public void run2() {
    }
}
