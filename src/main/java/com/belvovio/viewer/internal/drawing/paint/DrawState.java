/*
 * Captures a Graphics2 object's origin, clip, line settings, pivot, render mode, transforms,
 * spacing and blend mode so that restore can write them back later. An instance can also reset the
 * graphics to fixed defaults right after capturing. States can be chained through a parent link,
 * which this class only stores.
 */
package com.belvovio.viewer.internal.drawing.paint;

import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;

import java.awt.Shape;

/**
 * Class to keep the saved state of a graphics object.
 */
public final class DrawState {
    int originX;
    int originY;
    Shape clip;
    int lineCap;
    float miterLimit;
    int lineJoin;
    int lineStyle;
    PointInt pivot = new PointInt();
    int renderMode;
    int spacing;
    int blendMode;
    Matrix2 transform;
    Matrix2 baseTransform;

    /** Instance of parent DrawState */
    private DrawState parent = null;

    /**
     * Gets the {@link DrawState} parent.
     *
     * @return The {@link DrawState} parent.
     */
    public com.belvovio.viewer.internal.drawing.paint.DrawState getParent() {
        return parent;
    }

    /**
     * Sets parent {@link DrawState}.
     *
     * @param value Parent {@link DrawState}.
     */
    public void setParent(com.belvovio.viewer.internal.drawing.paint.DrawState value) {
        parent = value;
    }

    /**
     * Capture happens before applyDefaults, so the saved values are the ones in force before the
     * call. bounds is used only when applySimpleTransforms is true.
     */
    public DrawState(Graphics2 g, Matrix2 bounds, boolean applySimpleTransforms) {
        originX = g.getOriginX();
        originY = g.getOriginY();
        clip = g.getNativeGraphics().getClip();
        lineCap = g.getLineCap();
        miterLimit = g.getMiterLimit();
        lineJoin = g.getLineJoin();
        lineStyle = g.getLineStyle();
        pivot = g.getPivot();
        renderMode = g.getRenderMode();
        transform = g.getTransform();
        baseTransform = g.getBaseTransform();
        // A null base transform is saved as a copy of IDENTITY, so restore sets an identity matrix
        // rather than null.
        if (baseTransform == null) {
            baseTransform = Matrix2.IDENTITY.copy();
        }

        spacing = g.getSpacing();
        blendMode = g.getBlendMode();

        if (applySimpleTransforms) {
            applyDefaults(g, bounds);
        }
    }

    /**
     * Writes every captured field back to g. The clip is set on the native graphics object
     * directly.
     */
    public void restore(Graphics2 g) {
        g.setOriginX(originX);
        g.setOriginY(originY);
        g.getNativeGraphics().setClip(clip);
        g.setLineCap(lineCap);
        g.setMiterLimit(miterLimit);
        g.setLineJoin(lineJoin);
        g.setLineStyle(lineStyle);
        g.setPivot(pivot);
        g.setRenderMode(renderMode);
        g.setTransform(transform);
        g.setBaseTransform(baseTransform);
        g.setSpacing(spacing);
        g.setBlendMode(blendMode);
    }

    /**
     * The transform is reset before composing, so the result is the DpiDefaults transform followed
     * by bounds. That transform is built from the saved transform, line join and miter limit, not
     * from the defaults set just above.
     */
    private void applyDefaults(Graphics2 g, Matrix2 bounds) {
        g.resetClip();
        g.setOriginX(0);
        g.setOriginY(0);
        g.resetTransform();
        g.setLineCap(3);
        g.setMiterLimit(1.0f);
        g.setLineJoin(1);
        g.setLineStyle(0);
        g.setRenderMode(3);
        g.transform(DpiDefaults.createTransform(transform.getTransform(), lineJoin, miterLimit));
        g.transform(bounds.getTransform());
        g.setSpacing(4);
        g.setBlendMode(0);
    }
}
