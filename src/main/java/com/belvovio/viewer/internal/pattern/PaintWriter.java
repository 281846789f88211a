/*
 * Translates brush, pen and image settings into content stream operators through the document's
 * object table and a content writer. `writeStrokeStyle` writes the paint first, then width, cap,
 * join, miter limit and dash pattern. It maps brush codes to PDF cap and join codes and scales
 * dash templates by the pen width. `writePaint` picks solid colour or a pattern resource, and
 * `writeImage` places an image by transforming the unit square to the target bounds.
 */
package com.belvovio.viewer.internal.pattern;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.bitmap5.ColorPair;
import com.belvovio.viewer.internal.bitmap5.ImageCrop;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.ValueHolder;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.imageencode.ImageXObject;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ContentWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.DocumentContext;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ResourceCollection;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class PaintWriter {
    /**
     * These dash templates are shared across calls and are never changed, because `getDashArray`
     * works on a clone.
     */
    private static final float[] DASH_EMPTY = new float[0];
    private static final float[] DASH_3_1 = new float[]{3.0F, 1.0F};
    private static final float[] DASH_1_1 = new float[]{1.0F, 1.0F};
    private static final float[] DASH_3_1_1_1 = new float[]{3.0F, 1.0F, 1.0F, 1.0F};
    private static final float[] DASH_3_1_1_1_1_1 = new float[]{3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
    private final DocumentContext document;
    private final ResourceCollection resourceLoader;
    private final ContentWriter writer;

    public PaintWriter(DocumentContext document, ResourceCollection resourceLoader, ContentWriter writer) {
        this.document = document;
        this.resourceLoader = resourceLoader;
        this.writer = writer;
    }

    public void writeStrokeStyle(BrushInfo brush) {
        this.writePaint(brush.getBrush(), true);
        this.document.getObjectTable().setLineWidth(brush.getWidth(), this.writer);
        int lineCap = toLineCap(brush);
        this.document.getObjectTable().setLineCap(lineCap, this.writer);
        int lineJoin = toLineJoin(brush);
        this.document.getObjectTable().setLineJoin(lineJoin, this.writer);
        // Brush join 3 maps to PDF join 0, which is miter, so the miter limit is only written when
        // it takes effect.
        if (brush.getLineJoin() == 3) {
            this.document.getObjectTable().setMiterLimit(brush.getMiterLimit(), this.writer);
        }

        if (brush.getDashStyle() != 0) {
            // When the line cap is 0, a dash cap of 2 replaces it with cap 1. In either case the
            // dash correction is applied whenever any non-zero cap ends up in effect.
            int fillRule = 0;
            if (lineCap == 0) {
                fillRule = toFillRule(brush);
                this.document.getObjectTable().setLineCap(fillRule, this.writer);
            }

            float[] dash = getDashArray(brush, lineCap != 0 || fillRule != 0);
            writeDash(dash, brush.getDashOffset(), this.writer);
        } else {
            // A solid line writes an empty array with phase 0, which clears any dash left from an
            // earlier stroke.
            writeDash(DASH_EMPTY, 0, this.writer);
        }

    }

    /**
     * Writes the operator as `[array] phase d ` using the writer's array format.
     */
    private static void writeDash(float[] dash, float phase, ContentWriter writer) {
        writer.writeArray(dash);
        writer.write(" ");
        writer.write(PdfWriter.formatFloat(phase));
        writer.write(" d ");
    }

    public void writePaint(ScaledHandle pen, boolean forStroke) {
        // Handle 0 means a solid colour, and the pen is then used as a `ValueHolder`. Any other
        // handle is resolved to a pattern resource and painted in the Pattern colour space with
        // `SCN` or `scn`.
        switch (pen.getHandle()) {
            case 0:
                this.writeSolidPaint((ValueHolder) pen, forStroke);
                break;
            default:
                PatternBrush brush = this.resourceLoader.getOrCreatePattern(pen);
                this.document.getObjectTable().setColorSpace(ColorSpace2.getPattern(), forStroke, this.writer);
                this.writer.writeOperator("/{0} {1}", brush.getResourceName(), forStroke ? "SCN" : "scn");
        }

    }

    private void writeSolidPaint(ValueHolder valueHolder, boolean forStroke) {
        Color2 color = valueHolder.getValue();
        // Under PDF/A, a translucent colour is replaced by an opaque blend with white. This
        // matches `ExtGState`, which writes alpha 1.0 in that mode.
        if (this.document.isPdfA() && valueHolder.getValue().getAlpha() < 255) {
            color = Color2.blend(color, new Color2(255, 255, 255, 255));
        }

        this.document.getObjectTable().setColor(color, forStroke, this.writer);
    }

    public void writeImage(byte[] data, ImageCrop crop, Rectangle2 bounds, ColorPair colors, boolean isMask) {
        // The save/restore pair keeps the image matrix from leaking into later drawing and also
        // restores the tracked state.
        this.document.getObjectTable().saveState(this.writer);
        Matrix2 matrix;
        if (isMask) {
            // The matrix maps the unit square onto the bounds. Bounds (10, 20, 100, 50) give [100
            // 0 0 50 10 20] for an image and [100 0 0 -50 10 70] for a mask, which is flipped
            // vertically.
            matrix = new Matrix2(bounds.getWidth(), 0.0F, 0.0F, -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds.getHeight());
        } else {
            matrix = new Matrix2(bounds.getWidth(), 0.0F, 0.0F, bounds.getHeight(), bounds.getX(), bounds.getY());
        }

        this.document.getObjectTable().concatMatrix(matrix, this.writer);
        ImageXObject imgRef = this.resourceLoader.getOrCreateImage(data, crop, colors);
        this.writer.writeOperator("/{0} Do", imgRef.getResourceName());
        this.document.getObjectTable().restoreState(this.writer);
    }

    /**
     * The start cap takes priority, and the end cap is consulted only when the start cap is
     * neither 1 nor 2. For example, start 0 and end 2 give PDF cap 1.
     */
    private static int toLineCap(BrushInfo info) {
        switch (info.getStartCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                switch (info.getEndCap()) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
        }
    }

    /**
     * Brush join 1 gives PDF join 2 and brush join 2 gives PDF join 1. Every other value,
     * including 3, gives 0.
     */
    private static int toLineJoin(BrushInfo info) {
        switch (info.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static int toFillRule(BrushInfo info) {
        switch (info.getDashCap()) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Style 0 gives an empty array and style 5 uses the brush's own pattern; other styles throw.
     * `writeStrokeStyle` only calls this with a non-zero style.
     */
    private static float[] getDashArray(BrushInfo info, boolean correction) {
        float[] template;
        switch (info.getDashStyle()) {
            case 0:
                template = DASH_EMPTY;
                break;
            case 1:
                template = DASH_3_1;
                break;
            case 2:
                template = DASH_1_1;
                break;
            case 3:
                template = DASH_3_1_1_1;
                break;
            case 4:
                template = DASH_3_1_1_1_1_1;
                break;
            case 5:
                template = info.getDashPattern();
                break;
            default:
                throw new InvalidOperationException("Unknown dash style.");
        }

        // The clone protects the shared templates and the brush's custom array from the in-place
        // scaling below.
        float[] dash = template.clone();
        adjustDashArray(info, dash, correction);
        return dash;
    }

    // Scales the pattern by the pen width; with correction, alternate entries are lengthened or shortened by one unit
    private static void adjustDashArray(BrushInfo info, float[] dash, boolean correction) {
        // Widths below 1 are raised to 1. With correction, `DASH_3_1` at width 2 becomes [(3-1)*2,
        // (1+1)*2] = [4, 4], and without correction it becomes [6, 2]. The one-width shift offsets
        // the length that round and projecting caps add to each dash.
        float width = MathUtils.maxFloat(info.getWidth(), 1.0F);

        for (int i = 0; i < dash.length; ++i) {
            if (ImageReader2.isOdd(i)) {
                float value = dash[i];
                if (correction) {
                    value += 1.0F;
                }

                dash[i] = value * width;
            } else {
                float value = dash[i];
                if (correction) {
                    value -= 1.0F;
                }

                dash[i] = value * width;
            }
        }

    }
}
