/*
 * Captures a canvas's stroke, clip, alpha, flatness, transform, font size and rendering hint when
 * constructed, and can write those values back later. It can optionally reset the canvas to fixed
 * values for text drawing. Instances can be chained through a previous link.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging5.FontMath;

import java.awt.Shape;

public final class TextRenderState {

    int lineWidth;
    int lineCap;
    Region clipRegion;
    Shape clipShape;
    int lineJoin;
    float miterLimit;
    int alpha;
    int flatness;

    /**
     * The empty IntPoint is replaced in the constructor by the canvas's stroke width.
     */
    IntPoint penSize = new IntPoint();
    int dashPhase;

    int fontSize;
    int renderingHint;

    Matrix2 transformCopy;
    Matrix2 transform;

    /**
     * Only set and read through its accessors, never used elsewhere in this class.
     */
    private TextRenderState previous = null;

    public TextRenderState getPrevious() {
        return previous;
    }

    public void setPrevious(TextRenderState previous) {
        this.previous = previous;
    }

    /**
     * Uses the identity matrix as the scale, so initializing through this constructor adds no
     * extra scaling.
     */
    TextRenderState(Canvas2 canvas, boolean initialize) {
        this(canvas, Matrix2.IDENTITY, initialize);
    }

    public TextRenderState(Canvas2 canvas, Matrix2 scaleMatrix, boolean initialize) {
        lineWidth = canvas.getLineWidth();
        lineCap = canvas.getLineCap();
        clipRegion = canvas.getColorRegion();

        clipShape = canvas.getClip6();

        lineJoin = canvas.getLineJoin();
        miterLimit = canvas.getMiterLimit();
        alpha = canvas.getAlpha();
        flatness = canvas.getFlatness();
        penSize = canvas.getStrokeWidth();
        dashPhase = canvas.getDashPhase();

        // Every field is read before initialize runs, so the snapshot holds the canvas values from
        // before the text setup.
        transformCopy = canvas.getTransformCopy();
        transform = canvas.getTransform14();

        fontSize = canvas.getFontSize();
        renderingHint = canvas.getRenderingHint();

        if (initialize) {
            initialize(canvas, scaleMatrix);
        }
    }

    public void restore(Canvas2 canvas) {
        canvas.setLineWidth(lineWidth);
        canvas.setLineCap(lineCap);
        canvas.setClipRegion(clipRegion);
        canvas.setLineJoin(lineJoin);
        canvas.setMiterLimit(miterLimit);
        canvas.setAlpha(alpha);
        canvas.setFlatness(flatness);
        canvas.setPenSize(penSize);
        canvas.setDashPhase(dashPhase);
        canvas.setTransformCopy(transformCopy);
        canvas.setTransform17(transform);
        canvas.setFontSize(fontSize);
        canvas.setRenderingHint(renderingHint);

        // The clip is written last and directly on the Graphics2D, using the captured clipShape
        // rather than the region.
        canvas.getGraphics2D().setClip(clipShape);
    }

    private void initialize(Canvas2 canvas, Matrix2 scaleMatrix) {
        if (clipShape == null) {
            canvas.setClip(canvas.getClip6());
        }

        canvas.setLineWidth(0);
        canvas.setLineCap(0);
        canvas.setClipRegion(Region.INFINITE);
        canvas.setLineJoin(LineJoinType.MITER_CLIPPED);
        canvas.setMiterLimit(1.0f);
        canvas.setAlpha(1);
        canvas.setFlatness(0);

        canvas.setDashPhase(3);

        canvas.endPath();
        // The paint is built from the captured transformCopy, alpha and miterLimit, which hold the
        // earlier canvas values, not the ones just set above.
        canvas.setPaint(FontMath.createPaint(transformCopy.getTransform(), alpha, miterLimit));

        // The scale is applied after the reset values and the paint are in place.
        canvas.transform9(scaleMatrix.getTransform());

        canvas.setFontSize(4);
        canvas.setRenderingHint(InterpolationHint.DEFAULT);
    }

    /**
     * Restores only the Graphics2D clip and leaves every other captured setting alone.
     */
    public void restoreClip(Canvas2 canvas) {
        canvas.getGraphics2D().setClip(clipShape);
    }
}
