/*
 * Turns Pen and Brush settings and image draws into PDF content-stream operators for one
 * ContentStreamObject. Line width, cap, join, miter limit and colors go through the context's
 * ObjectRegistry, which suppresses repeated values, while dash patterns are written straight to
 * the stream. Pen cap and join codes are remapped to PDF codes, and each dash array is scaled by
 * the pen width and adjusted when caps extend every dash.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.ColorPair;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;

class ConnectionFilter {

    // Dash patterns, scaled by the line width when applied.
    private static final float[] DASH_SOLID = new float[0];
    private static final float[] DASH_DASH = new float[]{3, 1};
    private static final float[] DASH_DOT = new float[]{1, 1};
    private static final float[] DASH_DASH_DOT = new float[]{3, 1, 1, 1};
    private static final float[] DASH_DASH_DOT_DOT = new float[]{3, 1, 1, 1, 1, 1};

    private final PdfWriteContext context;
    private final ContentStreamObject stream;
    private final PdfResources resources;

    ConnectionFilter(PdfWriteContext context, PdfResources resources, ContentStreamObject stream) {
        this.context = context;
        this.resources = resources;
        this.stream = stream;
    }

    void applyPen(Pen pen) {
        applyBrush(pen.getBrush(), true, null);
        context.getRegistry().setLineWidth(pen.getWidth(), stream);

        int capStyle = computeLineCap(pen);
        context.getRegistry().setLineCap(capStyle, stream);

        int joinStyle = computeLineJoin(pen);
        context.getRegistry().setLineJoin(joinStyle, stream);

        // In computeLineJoin, pen join 3 falls through to PDF join 0 (miter), the only join the
        // miter limit affects, so the limit is written only in that case.
        if (pen.getJoin() == 3) {
            context.getRegistry().setMiterLimit(pen.getMiterLimit(), stream);
        }

        if (pen.getDashStyle() != 0) {
            // With butt caps (PDF 0), the dash cap may still switch the stroke to round caps. If
            // either capStyle or this value is nonzero, each dash has caps that reach past its
            // ends, and computeDashArray compensates for that.
            int dash_capStyle = 0;
            if (capStyle == 0) {
                dash_capStyle = computeDashCap(pen);
                context.getRegistry().setLineCap(dash_capStyle, stream);
            }
            float[] dashArray = computeDashArray(pen, (capStyle != 0) || (dash_capStyle != 0));
            writeDashPattern(dashArray, pen.getDashOffset(), stream);
        }
    }

    private static void writeDashPattern(float[] dashArray, float dashOffset, ContentStreamObject stream)
    {
        // Emits the dash array, then the offset, then the d operator. ObjectRegistry does not
        // track dash state, so this is written on every applyPen call that has a dash style.
        stream.writeFloats(dashArray);
        stream.writeToken(" ");
        stream.writeToken(PdfStreamWriter.formatFloat(dashOffset));
        stream.writeToken(" d ");
    }

    void applyBrush(Brush2 brush, boolean stroke, Matrix2 matrix) {
        // Type 0 is a solid color. Every other brush type is treated as a pattern: it is
        // registered through resources.getShading with the optional matrix, the Pattern color
        // space is selected, and the pattern is set by name with SCN or scn.
        switch (brush.getType()) {
            case 0:
                applySolidBrush((SolidBrush2)brush, stroke);
                break;
            default:
                Pattern2 pattern = this.resources.getShading(brush, matrix);
                context.getRegistry().setColorSpace(ColorSpaceType.pattern(), stroke, stream);
                stream.writeOperands("/{0} {1}", pattern.getResourceName(), stroke ? "SCN" : "scn");
                break;
        }
    }

    private void applySolidBrush(SolidBrush2 solidBrush, boolean stroke) {
        Color2 color = solidBrush.getBrush();
        // When context.isCompressed() is true and the color's alpha is below 255, the color is
        // first passed through Color2.blend with opaque white before it reaches setColor.
        if (context.isCompressed() && (solidBrush.getBrush().getAlpha() < 255)) {
            color = Color2.blend(color, new Color2(255, 255, 255, 255));
        }
        context.getRegistry().setColor(color, stroke, stream);
    }

    void drawImage(byte[] data, MarginTransform margin, FloatRectangle bounds, ColorPair colors, boolean flip, ImageElement image) {
        ObjectRegistry registry = context.getRegistry();
        registry.saveState(stream);
        Matrix2 matrix;
        // The matrix maps the unit square drawn by Do onto bounds. With flip, the y scale is
        // negative and the origin moves to the top edge. For example, bounds (10, 20, 100, 50)
        // give (100, 0, 0, -50, 10, 70), which maps unit y 0 to 70 and unit y 1 to 20.
        if (flip) {
            matrix = new Matrix2(bounds.getWidth(), 0, 0, -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds.getHeight());
        } else {
            matrix = new Matrix2(bounds.getWidth(), 0, 0, bounds.getHeight(), bounds.getX(), bounds.getY());
        }
        registry.applyTransform(matrix, stream);
        PdfImage pdfImage = resources.getImage(data, margin, colors, image);
        stream.writeOperands("/{0} Do", pdfImage.getResourceName());
        registry.restoreState(stream);
    }

    private static int computeLineCap(Pen pen) {
        // The start cap takes precedence, and the end cap is consulted only when the start cap is
        // neither 1 nor 2. For example, start 0 with end 2 gives PDF cap 1 (round), and pen cap 1
        // gives PDF cap 2 (projecting square).
        switch (pen.getStartCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        switch (pen.getEndCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    private static int computeLineJoin(Pen pen)
    {
        switch (pen.getJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    private static int computeDashCap(Pen pen)
    {
        switch (pen.getDashCap()) {
            case 2:
                return 1;
        }
        return 0;
    }

    private static float[] computeDashArray(Pen pen, boolean flip)
    {
        float[] src;
        switch (pen.getDashStyle()) {
            case 0:
                src = DASH_SOLID;
                break;
            case 1:
                src = DASH_DASH;
                break;
            case 2:
                src = DASH_DOT;
                break;
            case 3:
                src = DASH_DASH_DOT;
                break;
            case 4:
                src = DASH_DASH_DOT_DOT;
                break;
            case 5:
                src = pen.getDashPattern();
                break;
            default:
                throw new InvalidOperationException2("Unknown dash style.");
        }
        // Cloning keeps the scaling from altering the shared static arrays or the pen's own
        // pattern.
        float[] dashes = src.clone();
        scaleDashArray(pen, dashes, flip);
        return dashes;
    }

    private static void scaleDashArray(Pen pen, float[] dashes, boolean flip)
    {
        // Values are in line-width units, and widths below 1 count as 1. With flip, each
        // even-index dash shrinks by one unit and each odd-index gap grows by one, because round
        // or square caps add half a width at both ends. For example, DASH_DASH at width 2 gives
        // {6, 2} without flip and {4, 4} with it.
        float scale = MathOps.max(pen.getWidth(), 1.0f);
        for (int i = 0; i < dashes.length; i++) {
            if (StreamUtils.isOdd(i)) {
                float value = dashes[i];
                if (flip) {
                    value += 1.0f;
                }

                dashes[i] = value * scale;
            } else {
                float value = dashes[i];
                if (flip) {
                    value -= 1.0f;
                }

                dashes[i] = value * scale;
            }
        }
    }

}
