/*
 * Snapshots a Canvas2's drawing settings into package-private fields when the object is built. It
 * can then reset the canvas to a fixed default set, and restore later pushes the snapshot back.
 * The capture must finish before applyInitial runs, because the default width is computed from
 * captured values. States can be chained through parent, which is only stored and read here.
 * equalsState compares every captured field plus that parent link.
 */
package com.belvovio.viewer.internal.c.a.i.internal.patterns;

import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.c.a.i.internal.rendering.FontMath;

import java.awt.Shape;

public final class GraphicsState
{
    int hint;
    int mode;
    Shape clip;
    int compositeMode;
    float lineWidth;
    int startCap;
    int joinStyle;
    IntPoint dashPattern;
    int endCap;
    int dashCap;
    int miterLimit;
    Transform paint;
    Transform fillPaint;
    /**
     * Enclosing state, null until setParent is called; it takes part in equalsState.
     */
    private GraphicsState parent = null;

    /**
     * Package-private shortcut that uses Transform.IDENTITY as the transform applied when apply is
     * true.
     */
    GraphicsState(Canvas2 canvas, boolean apply)
    {
        this(canvas, Transform.IDENTITY, apply);
    }

    public GraphicsState getParent()
    {
        return parent;
    }

    public void setParent(GraphicsState parent)
    {
        this.parent = parent;
    }

    public GraphicsState(Canvas2 canvas, Transform t, boolean apply)
    {
        hint = canvas.getHint();
        mode = canvas.getMode();
        clip = canvas.getGraphics2D().getClip();
        compositeMode = canvas.getQuality();
        lineWidth = canvas.getWidth();
        startCap = canvas.getAlpha();
        joinStyle = canvas.getStyle();
        dashPattern = canvas.getPaint();
        endCap = canvas.getJoin();
        paint = canvas.getTransformR();
        fillPaint = canvas.getTransformCurrent();
        // The current transform may come back null; substituting an identity copy keeps fillPaint
        // non-null in every state built here.
        if (fillPaint == null)
        {
            fillPaint = Transform.IDENTITY.copy();
        }
        dashCap = canvas.getAntialias();
        miterLimit = canvas.getTextMode();

        // Runs last because applyInitial reads paint, startCap and lineWidth, which must already
        // hold the captured values.
        if (apply)
        {
            applyInitial(canvas, t);
        }
    }

    /**
     * Writes the captured fields back through the canvas setters, setting the clip directly on its
     * Graphics2D. The parent link is not touched, so moving up a chain is left to the caller.
     */
    public void restore(Canvas2 canvas)
    {
        canvas.setHint(hint);
        canvas.setMode(mode);
        canvas.getGraphics2D().setClip(clip);
        canvas.setQuality(compositeMode);
        canvas.setAlpha(lineWidth);
        canvas.setStyle(startCap);
        canvas.setCap(joinStyle);
        canvas.setFont(dashPattern);
        canvas.setJoin(endCap);
        canvas.setTransformR(paint);
        canvas.setTransformCurrent(fillPaint);
        canvas.setAntialias(dashCap);
        canvas.setTextMode(miterLimit);
    }

    /**
     * Calls canvas.restore() first and then overwrites the settings with fixed values: hint, mode
     * and text mode 0, a reset clip, quality 3, alpha 1, antialias 4, and the LineCap and LineJoin
     * constants shown. Only the width depends on the snapshot: FontMath.computeWidth derives it
     * from the captured paint matrix, startCap and lineWidth. The transform is taken from t.
     */
    private void applyInitial(Canvas2 canvas, Transform t)
    {
        canvas.restore();

        canvas.setHint(0);
        canvas.setMode(0);
        canvas.resetClip();
        canvas.setQuality(3);
        canvas.setAlpha(1f);
        canvas.setStyle(LineCap.SQUARE);
        canvas.setCap(LineJoin.MITER);
        canvas.setJoin(LineJoin.MITER_CLIPPED);
        canvas.setWidth(FontMath.computeWidth(paint.getMatrix(), startCap, lineWidth));
        canvas.setTransform(t.getMatrix());
        canvas.setAntialias(4);
        canvas.setTextMode(0);
    }

    /**
     * Null-safe field-by-field comparison; the same reference returns true and a null or foreign
     * obj returns false. s must be non-null whenever obj is a GraphicsState, since its fields are
     * read directly.
     */
    public static boolean equalsState(GraphicsState s, Object obj)
    {
        if (s == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof GraphicsState))
        {
            return false;
        }

        GraphicsState other = (GraphicsState) obj;
        if (s.fillPaint == null)
        {
            if (other.fillPaint != null)
            {
                return false;
            }
        }
        else if (!s.fillPaint.equals(other.fillPaint))
        {
            return false;
        }
        if (s.clip == null)
        {
            if (other.clip != null)
            {
                return false;
            }
        }
        else if (!s.clip.equals(other.clip))
        {
            return false;
        }
        if (s.hint != other.hint)
        {
            return false;
        }
        if (s.mode != other.mode)
        {
            return false;
        }
        if (s.compositeMode != other.compositeMode)
        {
            return false;
        }
        // GraphicsState does not override equals, so parents match only when they are the same
        // object.
        if (s.parent == null)
        {
            if (other.parent != null)
            {
                return false;
            }
        }
        else if (!s.parent.equals(other.parent))
        {
            return false;
        }
        // Comparing bits makes two NaN widths equal and keeps 0.0f and -0.0f apart, unlike ==.
        if (Float.floatToIntBits(s.lineWidth) != Float.floatToIntBits(other.lineWidth))
        {
            return false;
        }
        if (s.startCap != other.startCap)
        {
            return false;
        }
        if (s.joinStyle != other.joinStyle)
        {
            return false;
        }
        if (s.dashPattern == null)
        {
            if (other.dashPattern != null)
            {
                return false;
            }
        }
        else if (!s.dashPattern.equals(other.dashPattern))
        {
            return false;
        }
        if (s.endCap != other.endCap)
        {
            return false;
        }

        if (s.dashCap != other.dashCap)
        {
            return false;
        }
        if (s.miterLimit != other.miterLimit)
        {
            return false;
        }
        if (s.paint == null)
        {
            if (other.paint != null)
            {
                return false;
            }
        }
        else if (!s.paint.equals(other.paint))
        {
            return false;
        }
        return true;
    }
}
