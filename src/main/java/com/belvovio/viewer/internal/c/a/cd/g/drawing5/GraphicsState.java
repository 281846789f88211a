/*
 * Snapshots a GraphicsContext's settings into fields and writes them back later through applyTo.
 * Several fields are named differently from the values they hold (originX holds the fill mode,
 * lineWidth the opacity, dashPattern the clip path), so each field must be written with the setter
 * matching the getter that filled it. The constructor reads every value first and only then, if
 * asked, calls applyDefaults, which switches the context to fixed settings. savedState lets states
 * be chained for nesting.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.c.a.cd.g.rendering.Defaults;
import com.belvovio.viewer.internal.c.a.cd.g.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.IntPoint;

import java.awt.Shape;

public final class GraphicsState {

    int originX;

    int originY;

    Shape clip;

    int blendMode;

    float lineWidth;

    int lineCap;

    int lineJoin;

    IntPoint dashPattern;

    int fillRule;

    int miterLimit;

    int flatness;

    AffineMatrix transform;

    AffineMatrix paintTransform;

    /**
     * Only set and read here; callers build and walk the chain.
     */
    private GraphicsState savedState = null;

    public GraphicsState getSavedState() {
        return savedState;
    }

    public void setSavedState(GraphicsState savedState) {
        this.savedState = savedState;
    }

    // Captures the current settings of the context and, if requested, resets the context to defaults.
    public GraphicsState(GraphicsContext graphics, AffineMatrix matrix, boolean applyDefaults) {
        originX = graphics.getFillMode();
        originY = graphics.getFontStyle();
        clip = graphics.getGraphics2D().getClip();
        blendMode = graphics.getCapStyle();
        lineWidth = graphics.getOpacity();
        lineCap =  graphics.getJoinStyle();
        lineJoin = graphics.getRenderHints();
        dashPattern = graphics.getClipPath();
        fillRule = graphics.getCompositeMode();
        transform = graphics.getTransform4();
        paintTransform = graphics.getCurrentTransform();
        // Keeps paintTransform non-null for applyTo's restoreTransform; copying leaves the shared
        // IDENTITY untouched if this matrix is later changed.
        if (paintTransform == null)
            paintTransform = AffineMatrix.IDENTITY.copy();

        miterLimit = graphics.getAntialiasMode();
        flatness = graphics.getTextMode();

        if (applyDefaults)
            applyDefaults(graphics, matrix);
    }

    public void applyTo(GraphicsContext graphics) {
        graphics.setFillMode(originX);
        graphics.setFontStyle(originY);
        graphics.getGraphics2D().setClip(clip);
        graphics.setCapStyle(blendMode);
        graphics.setOpacity(lineWidth);
        graphics.setJoinStyle(lineCap);
        graphics.setRenderHints(lineJoin);
        graphics.setClipPath(dashPattern);
        graphics.setCompositeMode(fillRule);
        graphics.applyTransform(transform);
        graphics.restoreTransform(paintTransform);
        graphics.setAntialiasMode(miterLimit);
        graphics.setTextMode(flatness);
    }

    // Resets the context to default settings and applies the given matrix on top of the captured transform.
    private void applyDefaults(GraphicsContext graphics, AffineMatrix matrix) {
        graphics.popState();
        graphics.setFillMode(0);
        graphics.setFontStyle(0);
        graphics.pushState();
        graphics.setCapStyle(3);
        graphics.setOpacity(1f);
        graphics.setJoinStyle(1);
        graphics.setRenderHints(0);
        graphics.setCompositeMode(3);
        // lineCap and lineWidth were captured before applyDefaults ran, so this passes the
        // context's previous join style and opacity, not the defaults set above.
        graphics.concatenateTransform(Defaults.adjustTransform(transform.getTransform(), lineCap, lineWidth));
        // The caller's matrix is concatenated last; a null matrix throws here.
        graphics.concatenateTransform(matrix.getTransform());
        graphics.setAntialiasMode(4);
        graphics.setTextMode(0);
    }
}
