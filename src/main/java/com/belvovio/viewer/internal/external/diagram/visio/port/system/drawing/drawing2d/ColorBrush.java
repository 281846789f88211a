/*
 * Gives a solid AWT paint for a brush that holds a single color, a set of color stops, or both.
 * The single color wins when present; otherwise the first stop's color is used, and with neither
 * set the call throws.
 */
package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.external.diagram.visio.api.util.NotImplementedException2;
import com.belvovio.viewer.internal.drawing.style.Brush2;

import java.awt.Paint;

public class ColorBrush extends Brush2 {
    private Color color;
    private ColorStops colorBlend;

    private ColorBrush() {}

    @Override
    public Paint getPaint() {
        if ((this.color != null)) {
            return this.color.toAwtColor();
        }
        if ((this.colorBlend != null)) {
            // Only the first stop's color is read, so a blend of several stops renders as one flat
            // color.
            return this.colorBlend.getColors()[0].toAwtColor();
        }
        throw new NotImplementedException2("");
    }

    public ColorBrush deepCopy() {
        ColorBrush brush = new ColorBrush();
        if ((this.color != null)) {
            // The colors are copied through copy, so the new brush does not share these Color
            // objects.
            brush.color = this.color.copy();
        }
        if ((this.colorBlend != null)) {
            brush.colorBlend = this.colorBlend.copy();
        }
        return brush;
    }
    @Override
    public Object clone()
    {
        return deepCopy();
    }
}
