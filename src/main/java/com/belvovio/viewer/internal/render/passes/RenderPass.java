/*
 * Runs one rendering pass over a cell. It snapshots the graphics, context and paint state, then
 * folds the context's render transform and the current graphics transform into one matrix. It
 * resets the native graphics to identity, applies that matrix to the paint and calls the subclass
 * execute. The snapshot is restored in a finally block, so the graphics are put back even if
 * execute fails.
 */
package com.belvovio.viewer.internal.render.passes;

import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.ShapePaint;
import com.belvovio.viewer.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Abstract class for different rendering passes.
 */
abstract class RenderPass {

    protected final Java2DGraphics context;

    /**
     * Initializes a new instance of the <see cref="RenderPass"/> class.
     * @param context The graphics context
     */
    RenderPass(Java2DGraphics context) {
        this.context = context;
    }

    /**
     * Initializes context for rendering and executes the pass.
     * @param targetPath The target path
     */
    protected void render(CellType targetPath) {
        Graphics2D g = context.getNativeGraphics();
        PaintBase paint = targetPath.paint;
        // This is read before the transforms below change the paint, and is passed to execute as
        // the paint's earlier attributes.
        Matrix2 oldAttributes = paint.getAttributes();
        GraphicsState oldState = new GraphicsState(context, g, paint);
        try {
            Matrix2 matrix = prepareTransform(g);
            applyTransform(paint, matrix);
            if (paint instanceof TextureBrush)
                ((TextureBrush) paint).setExtraState(context.getExtraState());
            execute(targetPath, matrix, oldAttributes);
        } finally {
            // This runs even when execute throws. It puts back the transform, paint, clip, stroke
            // and hints, and also both matrices when they are invertible.
            oldState.restore(context, g, paint);
        }
    }

    /**
     * Executes the pass.
     * @param targetPath The target path
     * @param matrix Transform matrix
     * @param oldAttributes The attributes matrix of the paint
     */
    protected abstract void execute(CellType targetPath, Matrix2 matrix, Matrix2 oldAttributes);

    private Matrix2 prepareTransform(Graphics2D g) {
        context.normalizeMatrix();
        Matrix2 matrix = Matrix2.wrap(context.getRenderTransform());
        matrix.concatenate(Matrix2.wrap(g.getTransform()), 1);
        // With the native transform reset to identity, the combined matrix takes effect only
        // through the returned value and is not applied twice.
        g.setTransform(Matrix2.unwrap(Matrix2.IDENTITY));
        return matrix;
    }

    private void applyTransform(PaintBase paint, Matrix2 matrix) {
        normalizeScale(paint);
        // A ShapePaint keeps its attributes. Other paints first try the combined matrix, then the
        // pass matrix alone, and are left unchanged if neither is invertible.
        if (!(paint instanceof ShapePaint)) {
            Matrix2 paintTransform = paint.getAttributes();
            paintTransform.concatenate(matrix, 1);
            if (paintTransform.isInvertible()) {
                paint.mergeAttributes(paintTransform);
            } else if (matrix.isInvertible()) {
                paint.mergeAttributes(matrix);
            }
        }
    }

    private void normalizeScale(PaintBase paint) {
        Matrix2 matrix = paint.getAttributes();
        float scaleX = (float) matrix.getTransform().getScaleX();
        float scaleY = (float) matrix.getTransform().getScaleY();
        // The scales are replaced by their signs only when both are infinite, and shear and
        // translation are kept; for example, +inf and -inf become 1 and -1.
        if (Float.isInfinite(scaleX) && Float.isInfinite(scaleY)) {
            scaleX = (scaleX < 0) ? -1 : 1;
            scaleY = (scaleY < 0) ? -1 : 1;
            AffineTransform paintTransform = matrix.getTransform();
            paint.mergeAttributes(Matrix2.wrap(new AffineTransform(scaleX, paintTransform.getShearY(), paintTransform.getShearX(), scaleY, paintTransform.getTranslateX(), paintTransform.getTranslateY())));
        }
    }
}
