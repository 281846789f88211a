/*
 * Acts as a fill source that paints one solid color, parsed once from a CSS color string when the
 * object is built, and ignores any transform.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;

public class CanvasPattern extends ColorParser implements SystemArray {
    private String source;
    private Color2 nativePattern = new Color2();

    public CanvasPattern(HTMLElement element, String source) {
        this.source = source;
        // An invalid color string makes parseColor throw, so construction fails instead of
        // producing a pattern without a color.
        parseColor(source, element).copyTo(nativePattern);
    }

    public String getSource() {
        return source;
    }

    @Override
    public Brush2 createNative() {
        // Each call returns a new brush over a copy of the color, so changes to one brush never
        // reach the stored color.
        return new SolidBrush2(nativePattern.copy());
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Matrix2 getTransform() {
        return new Matrix2();
    }

    /**
     * The value is discarded; getTransform returns a new Matrix2 on each call instead.
     */
    @Override
    public void setTransform(Matrix2 value) {
    }
}
