package com.belvovio.viewer.internal.core.lib.system.graphics.painting;

import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * render() saves state, folds the graphics transform into a single matrix, applies it to the
 * target and calls paint(). Everything is restored in finally, even on failure.
 */
abstract class AbstractPainter {

    protected final GraphicsContext context;

    AbstractPainter(GraphicsContext context) {
        this.context = context;
    }

    /**
     * 
     * @param req
     *            The DrawRequest to execute draw.
     */
    protected void render(DrawRequest req) {
        Graphics2D g2d = context.getGraphics();
        TransformablePaint target = req.target;
        // Read before applyStyle changes the target's matrix, so paint() receives the target's
        // original matrix.
        TransformMatrix innerBaseMatrix = target.getMatrix();

        // Saved before prepareTransform and applyStyle change the graphics transform and the
        // target matrix.
        GraphicsState savedState = new GraphicsState(context, g2d, target);

        try {

            TransformMatrix dwgs = prepareTransform(g2d);

            applyStyle(target, dwgs);

            // Pass the context's cache mode to texture brushes.
            if (target instanceof TextureBrush) {
                TextureBrush tb = (TextureBrush) target;
                tb.setCacheMode(context.getCacheMode());
            }

            paint(req, dwgs, innerBaseMatrix);

        } finally {
            savedState.restore(context, g2d, target);
        }

    }

    /**
     * 
     * @param req
     *            DrawRequest
     * @param modifyMatrix
     *            The transform matrix derived from merging both the context and target's matrices.
     * @param baseMatrix
     *            The original transform matrix derived from the target.
     */
    protected abstract void paint(DrawRequest req, TransformMatrix modifyMatrix,
            TransformMatrix baseMatrix);

    private TransformMatrix prepareTransform(Graphics2D g2d) {
        // The base transform is refreshed before it is read.
        context.updateBaseTransform();

        // combine the context base transform with the current graphics transform
        TransformMatrix dwgs = TransformMatrix.wrap(context.getBaseTransform());
        dwgs.concatenateMatrixOrdered(
                TransformMatrix.wrap(g2d.getTransform()), 1);

        // dwgs now holds the full transform, so the AWT transform is reset to identity to avoid
        // applying it twice.
        g2d.setTransform(TransformMatrix.toAffineTransform(TransformMatrix.IDENTITY));

        return dwgs;
    }

    private void applyStyle(TransformablePaint target, TransformMatrix dwgs) {
        normalizeInfinite(target);
        // SymbolPaint keeps its own matrix.
        if (!(target instanceof SymbolPaint)) {
            // If the target matrix combined with dwgs is singular, dwgs alone is used. If both are
            // singular, the target keeps its own matrix.
            TransformMatrix clipMat = target.getMatrix();
            clipMat.concatenateMatrixOrdered(dwgs, 1);
            if (clipMat.isNonSingular()) {
                target.setMatrix(clipMat);
            } else if (dwgs.isNonSingular()) {
                target.setMatrix(dwgs);
            }
        }
    }

    private void normalizeInfinite(TransformablePaint target) {
        // When both scale factors are infinite, replace them with a unit scale of the same sign.
        TransformMatrix matrix = target.getMatrix();
        float m0 = (float) matrix.getTransform().getScaleX();
        float m3 = (float) matrix.getTransform().getScaleY();
        // Only applies when both scales are infinite. For example, -inf and +inf become -1 and 1,
        // while shear and translation are kept.
        if (Float.isInfinite(m0) && Float.isInfinite(m3)) {
            float m0t = m0 < 0 ? -1f : 1f;
            float m3t = m3 < 0 ? -1f : 1f;
            AffineTransform at = matrix.getTransform();
            target.setMatrix(TransformMatrix.wrap(
                    new AffineTransform(m0t, at.getShearY(), at.getShearX(), m3t, at.getTranslateX(), at.getTranslateY())));
        }

    }

}
