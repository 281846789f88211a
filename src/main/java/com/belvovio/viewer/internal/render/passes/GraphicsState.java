package com.belvovio.viewer.internal.render.passes;

import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PaintBase;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Provides a way to save and restore {@link Graphics2D}, {@link Graphics2} and {@link PaintBase} states.
 */
public class GraphicsState {

    private final AffineTransform savedTransform;
    private final Paint savedPaint;
    private final Shape savedClip;
    private final Stroke savedStroke;
    private final RenderingHints savedHints;
    private final Matrix2 savedSourceMatrix;
    private final Matrix2 savedTargetMatrix;

    /**
     * Initializes a new instance of the {@link GraphicsState} class.
     * @param context The context
     * @param g The target graphics
     * @param paint The paint
     */
    public GraphicsState(Graphics2 context, Graphics2D g, PaintBase paint) {
        this.savedTransform = g.getTransform();
        this.savedPaint = g.getPaint();
        this.savedClip = g.getClip();
        this.savedStroke = g.getStroke();
        this.savedHints = (RenderingHints) g.getRenderingHints().clone();
        this.savedSourceMatrix = context.getMatrix();
        this.savedTargetMatrix = paint.getAttributes();
    }

    /**
     * Restores the saved graphics state parameters.
     * @param context The source context
     * @param g The target graphics
     * @param paint The paint
     */
    public void restore(Graphics2 context, Graphics2D g, PaintBase paint) {
        g.setTransform(savedTransform);
        g.setPaint(savedPaint);
        g.setClip(savedClip);
        g.setStroke(savedStroke);
        g.setRenderingHints(savedHints);
        if (savedSourceMatrix.isInvertible()) {
            context.setMatrix(savedSourceMatrix);
        }
        if (savedTargetMatrix.isInvertible()) {
            paint.mergeAttributes(savedTargetMatrix);
        }
    }
}
