/*
 * Saves a Graphics2's drawing settings in fields, reading each from one getter. The constructor
 * can also switch the context to fixed defaults with a new transform, applyState writes every
 * saved value back, and restoreClip puts back only the clip. Instances can be linked through
 * parent.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntPoint;
import com.belvovio.viewer.internal.core.drawing.engine.internal.graphics.PaintStyle;
import com.belvovio.viewer.internal.core.drawing.engine.internal.transforms.TransformFactory;

import java.awt.Shape;

public final class RenderState {
    private RenderState parent = null;

    public RenderState getParent() {
        return parent;
    }

    public void setParent(RenderState v) {
        parent = v;
    }

    int fillMode;
    int strokeMode;
    PaintStyle paint;
    Shape clip;
    int lineCap;
    float lineWidth;
    int resolution;
    int quality;
    IntPoint font = new IntPoint();
    int opacity;
    int blendMode;
    int alpha;
    Matrix2 transform;
    Matrix2 clipTransform;

    /**
     * Values are read before prepareRender changes anything, so applyState can undo its changes.
     */
    public RenderState(Graphics2 context, Matrix2 transform, boolean apply) {
        fillMode = context.getFillRule();
        strokeMode = context.getAlpha();
        paint = context.getPath();
        clip = context.getClip();
        lineCap = context.getDashPhase();
        lineWidth = context.getScale();
        resolution = context.getHintMode();
        quality = context.getTextMode();
        font = context.getBrush();
        opacity = context.getSmoothing();
        this.transform = context.getFont();
        clipTransform = context.getPageTransform();
        blendMode = context.getCompositing();
        alpha = context.getInterpolation();
        if (apply) {
            prepareRender(context, transform);
        }
    }

    /**
     * The clip is set last and directly on the native graphics, after the transform setters have
     * run.
     */
    public void applyState(Graphics2 context) {
        context.setFillRule(fillMode);
        context.setAlpha(strokeMode);
        context.setPath(paint);
        context.setDashPhase(lineCap);
        context.setScale(lineWidth);
        context.setHintMode(resolution);
        context.setTextMode(quality);
        context.setBrush(font);
        context.setSmoothing(opacity);
        context.setFont(transform);
        context.setPageTransform(clipTransform);
        context.setCompositing(blendMode);
        context.setInterpolation(alpha);
        context.getNativeGraphics().setClip(clip);
    }

    private void prepareRender(Graphics2 context, Matrix2 transform) {
        // With no saved clip, the context's clip is set again to its current value.
        if (clip == null) {
            context.setClip(context.getClip());
        }
        context.setFillRule(0);
        context.setAlpha(0);
        context.setPath(PaintStyle.EMPTY);
        context.setDashPhase(3);
        context.setScale(1.0F);
        context.setHintMode(1);
        context.setTextMode(0);
        context.setSmoothing(3);
        // Clears the transform, applies the saved transform combined with the saved resolution and
        // lineWidth values, then applies the given transform on top, so the caller's matrix works
        // in the saved space.
        context.resetTransform();
        context.applyTransform(TransformFactory.createTransform(this.transform.getNativeTransform(), resolution, lineWidth));
        context.applyTransform(transform.getNativeTransform());
        context.setCompositing(4);
        context.setInterpolation(0);
    }

    /**
     * Puts back only the saved clip, leaving every other setting as it is.
     */
    public void restoreClip(Graphics2 graphics2) {
        graphics2.getNativeGraphics().setClip(clip);
    }
}
