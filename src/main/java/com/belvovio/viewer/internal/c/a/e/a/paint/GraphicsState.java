/*
 * Snapshots a Canvas2's drawing settings (stroke cap and join, clip, fill mode, miter limit, dash,
 * paint, composite mode and rule, transforms, render hint) so that restore can write them back
 * later. The constructor can also put the canvas into a fixed baseline state right after the
 * snapshot is taken, and the parent link lets callers chain snapshots.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntPoint;
import com.belvovio.viewer.internal.vendor.imaging.engine.drawing.stroke.StrokeFactory;

import java.awt.Shape;

/**
 * Internal class.
 */
public final class GraphicsState {

    public GraphicsState getParent() {
        return parent;
    }

    public void setParent(GraphicsState parent) {
        this.parent = parent;
    }

    /**
     * Link to an enclosing snapshot; this class only stores the link and never reads it itself.
     */
    private GraphicsState parent = null;
    int strokeCap;
    int strokeJoin;
    Shape clip;
    int fillMode;
    float miterLimit;
    int dashStyle;
    int dashPhase;
    IntPoint paint = new IntPoint();
    int compositeMode;
    int renderHint;
    int compositeRule;
    Matrix2 transform;
    Matrix2 pathTransform;



    /**
     * Every value is read before resetGraphics runs, so the snapshot holds the caller's settings
     * rather than the baseline values.
     */
    public GraphicsState(Canvas2 graphics, Matrix2 currentTransform, boolean resetState) {
        this.strokeCap = graphics.getStrokeCap();
        this.strokeJoin = graphics.getStrokeJoin();
        this.clip = graphics.getGraphics2D().getClip();
        this.fillMode = graphics.getFillMode();
        this.miterLimit = graphics.getMiterLimit();
        this.dashStyle = graphics.getDashStyle();
        this.dashPhase = graphics.getDashPhase();
        this.paint = graphics.getPaint();
        this.compositeMode = graphics.getCompositeMode();
        this.transform = graphics.getTransform();
        this.pathTransform = graphics.getPathTransform();
        // A missing path transform is stored as an identity copy, so restore later sets identity
        // instead of null.
        if (this.pathTransform == null) {
            this.pathTransform = Matrix2.identity.copy();
        }

        this.renderHint = graphics.getRenderHint();
        this.compositeRule = graphics.getCompositeRule();
        if (resetState) {
            this.resetGraphics(graphics, currentTransform);
        }
    }



    public void restore(Canvas2 graphics) {
        graphics.setStrokeCap(this.strokeCap);
        graphics.setStrokeJoin(this.strokeJoin);
        graphics.getGraphics2D().setClip(this.clip);
        graphics.setFillMode(this.fillMode);
        graphics.setMiterLimit(this.miterLimit);
        graphics.setDashStyle(this.dashStyle);
        graphics.setDashPhase(this.dashPhase);
        graphics.setPaint(this.paint);
        graphics.setCompositeMode(this.compositeMode);
        graphics.setTransform(this.transform);
        graphics.setPathTransform(this.pathTransform);
        graphics.setRenderHint(this.renderHint);
        graphics.setCompositeRule(this.compositeRule);
    }

    /**
     * Calls restore on the canvas before setting cap and join and save after them, then applies
     * fixed baseline values and the currentTransform argument.
     */
    private void resetGraphics(Canvas2 graphics, Matrix2 currentTransform) {
        graphics.restore();
        graphics.setStrokeCap(0);
        graphics.setStrokeJoin(0);
        graphics.save();
        graphics.setFillMode(3);
        graphics.setMiterLimit(1.0F);
        graphics.setDashStyle(1);
        graphics.setDashPhase(0);
        graphics.setCompositeMode(3);
        // The stroke is built from the snapshot fields (the captured transform, dash style and
        // miter limit), not from the baseline values set just above.
        graphics.setStroke(StrokeFactory.create(this.transform.getTransform(), this.dashStyle, this.miterLimit));
        graphics.setAffineTransform(currentTransform.getTransform());
        graphics.setRenderHint(4);
        graphics.setCompositeRule(0);
    }
}
