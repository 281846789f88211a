/*
 * Declares a chainable writer for graphics state changes such as transforms, line styling, dashing
 * and text spacing, plus one text-showing call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content2;

public interface GraphicsStateWriter extends ContentWriter {
    GraphicsStateWriter saveState();

    GraphicsStateWriter restoreState();

    /**
     * Takes six matrix values named a through f.
     */
    GraphicsStateWriter transform(double a, double b, double c, double d, double e, double f);

    GraphicsStateWriter setFlatness(double flatness);

    GraphicsStateWriter setLineCap(int lineCap);

    GraphicsStateWriter setLineJoin(int lineJoin);

    GraphicsStateWriter setLineWidth(double width);

    GraphicsStateWriter setDashPattern(double[] pattern, double phase);

    GraphicsStateWriter setRenderMode(int mode);

    GraphicsStateWriter setCharSpacing(double charSpace);

    GraphicsStateWriter showTextString(String text);
}
