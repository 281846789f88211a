/*
 * Snapshots the AWT transform, paint, clip, stroke and rendering hints, plus the context's and
 * target's matrices, so render can restore them in its finally block after a painter has changed
 * them. restore must receive the same context, graphics and target that the constructor got.
 */
package com.belvovio.viewer.internal.core.lib.system.graphics.painting;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class GraphicsState {

    private final AffineTransform savedTransform;
    private final Paint savedPaint;
    private final Shape savedClip;
    private final Stroke savedStroke;
    private final RenderingHints savedHints;
    private final TransformMatrix outerState;
    private final TransformMatrix innerState;

    /**
     * Constructs a GraphicsState.
     * 
     * @param context
     *            The original graphics context.
     * @param g2d
     *            The AWT graphics.
     * @param target
     *            The drawing target.
     */
    public GraphicsState(Graphics2 context, Graphics2D g2d, TransformablePaint target) {
        this.savedTransform = g2d.getTransform();
        this.savedPaint = g2d.getPaint();
        this.savedClip = g2d.getClip();
        this.savedStroke = g2d.getStroke();
        // The hints are cloned here, so later changes to the returned map do not alter what
        // restore sets.
        this.savedHints = (RenderingHints) g2d.getRenderingHints().clone();
        this.outerState = context.getTransformMatrix();
        this.innerState = target.getMatrix();
    }

    public void restore(Graphics2 context, Graphics2D g2d, TransformablePaint target) {
        // The AWT state is put back before the two matrices.
        g2d.setTransform(savedTransform);
        g2d.setPaint(savedPaint);
        g2d.setClip(savedClip);
        g2d.setStroke(savedStroke);
        g2d.setRenderingHints(savedHints);
        // Only matrices that report isNonSingular are written back; otherwise the context or
        // target keeps whatever matrix the painter left on it.
        if (outerState.isNonSingular()) {
            context.setTransformMatrix(outerState);
        }
        if (innerState.isNonSingular()) {
            target.setMatrix(innerState);
        }
    }
}
