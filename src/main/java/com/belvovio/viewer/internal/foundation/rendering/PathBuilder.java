/*
 * Builds up a transform on an entry that owns a path. moveTo, lineTo and horizontalTo each make a
 * fresh Matrix2 from their coordinates and pass it to addPoint. addPoint sends a TransformVisitor
 * through accept, so canvas and path starts fold the matrix into their Path2. calcMinMaxPoints
 * combines the caller's matrix with this entry's own before the base class computes extents.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class PathBuilder extends DeferredEntry implements Graphical {
    protected Matrix2 matrix;
    protected Path2 path;

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 value) {
        matrix = value;
    }

    public Path2 getPath() {
        return path;
    }

    public void setPath(Path2 value) {
        path = value;
    }

    @Override
    public void calcMinMaxPoints(PointF2[] minPoint, PointF2[] maxPoint, Matrix2 matrix) {
        Matrix2 m = null;
        // When one matrix is missing the other is used as it is, or null when both are missing.
        // Otherwise a copy of the caller's matrix is multiplied by this entry's, so the caller's
        // matrix stays unchanged.
        if (matrix == null || getMatrix() == null) {
            m = matrix != null ? matrix : getMatrix();
        } else {
            m = matrix.copy();
            m.multiply(getMatrix());
        }
        super.calcMinMaxPoints(minPoint, maxPoint, m);
    }

    public void moveTo(float x, float y) {
        moveTo(x, y, 0);
    }

    public void moveTo(float x, float y, int flags) {
        Matrix2 m = new Matrix2();
        m.translate(x, y);
        addPoint(m, flags);
    }

    public void lineTo(float x, float y) {
        lineTo(x, y, 0);
    }

    public void lineTo(float x, float y, int flags) {
        Matrix2 m = new Matrix2();
        m.setOffset(x, y);
        addPoint(m, flags);
    }

    public void horizontalTo(float value) {
        horizontalTo(value, 0);
    }

    public void horizontalTo(float value, int flags) {
        Matrix2 m = new Matrix2();
        m.setX(value);
        addPoint(m, flags);
    }

    public void draw(Matrix2 mCurr) {
        addPoint(mCurr, 0);
    }

    public void addPoint(Matrix2 mCurr, int flags) {
        TransformVisitor visitor = new TransformVisitor(mCurr, flags);
        accept(visitor);
    }

    private static class TransformVisitor extends RenderVisitor {
        private final Matrix2 matrix;
        private final int flags;

        public TransformVisitor(Matrix2 matrix, int flags) {
            this.matrix = matrix;
            this.flags = flags;
        }

        /**
         * Canvases and paths are handled the same way, through applyTo.
         */
        @Override
        public void visitCanvasStart(Canvas2 canvas) {
            applyTo(canvas);
        }

        @Override
        public void visitPathStart(Path2 path) {
            applyTo(path);
        }

        private void applyTo(PathBuilder pb) {
            if (pb.getPath() != null) {
                // The first matrix is stored as a copy, so the path never shares the visitor's
                // matrix; later matrices go to the existing matrix's addPoint along with the
                // flags.
                if (pb.getPath().getMatrix() == null) {
                    pb.getPath().setMatrix(matrix.copy());
                } else {
                    pb.getPath().getMatrix().addPoint(matrix, flags);
                }
            }
        }
    }
}
