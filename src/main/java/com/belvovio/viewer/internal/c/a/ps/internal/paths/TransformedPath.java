package com.belvovio.viewer.internal.c.a.ps.internal.paths;

import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.scene.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.ps.internal.scene.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.scene.GroupElement;
import com.belvovio.viewer.internal.c.a.ps.internal.scene.ItemCollection3;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;

/**
 * Base for nodes that carry a matrix and a Path2 node. computeBounds combines a caller's matrix
 * with this one before passing it to the base class. The translate, scale, rotate and applyMatrix
 * calls each build a Matrix2D and send it as a PathTransformOp visitor through accept. That
 * visitor then changes the matrix of the node's Path2 rather than this object's own matrix field.
 * A node with no matrix receives a copy of the operation's matrix; otherwise the operation is
 * appended to the existing one with the given order.
 */
public abstract class TransformedPath extends Countable implements CaretAnnotation {
    protected Matrix2D matrix;
    protected Path2 node;

    public TransformedPath() {
    }

    @Override
    public Matrix2D getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2D value) {
        matrix = value;
    }

    @Override
    public Path2 getNode() {
        return node;
    }

    public void setNode(Path2 value) {
        node = value;
    }

    @Override
    public void computeBounds(PointF2[] worldOutlines, PointF2[] deviceOutlines, Matrix2D m) {
        // With no caller matrix, this object's own matrix (which may be null) is passed on
        // unchanged.
        Matrix2D matrix = this.matrix;
        if (m != null && matrix != null) {
            // m is copied before multiplying so the caller's matrix is not changed; for example, a
            // caller translation by (10,0) combined with an own scale of (2,2) gives a new product
            // and leaves m as a plain translation.
            matrix = m.copy();
            matrix.multiply(this.matrix);
        } else if (m != null) {
            // Here the own matrix is null, so the caller's matrix is used as is.
            matrix = m;
        }

        super.computeBounds(worldOutlines, deviceOutlines, matrix);
    }

    /**
     * The overloads without an order pass 0.
     */
    public final void translate(float x, float y) {
        translate(x, y, 0);
    }

    public final void translate(float x, float y, int order) {
        Matrix2D m = new Matrix2D();
        m.translate(x, y);
        appendOperation(m, order);
    }

    public final void scale(float x, float y) {
        scale(x, y, 0);
    }

    public final void scale(float x, float y, int order) {
        Matrix2D m = new Matrix2D();
        m.scale(x, y);
        appendOperation(m, order);
    }

    public final void rotate(float angle) {
        rotate(angle, 0);
    }

    public final void rotate(float angle, int order) {
        Matrix2D m = new Matrix2D();
        m.rotate(angle);
        appendOperation(m, order);
    }

    public final void applyMatrix(Matrix2D m) {
        appendOperation(m, 0);
    }

    /**
     * The operation reaches the nodes through the visitor pass that accept starts, not by changing
     * this object directly.
     */
    public final void appendOperation(Matrix2D m, int order) {
        accept(new PathTransformOp(m, order));
    }

    /**
     * Visitor that applies one matrix and order to each GroupElement or Path2 it visits; both must
     * in fact be TransformedPath instances or the cast throws ClassCastException.
     */
    private static class PathTransformOp extends ItemCollection3 {

        private final Matrix2D matrix;
        private final int order;

        public PathTransformOp(Matrix2D matrix, int order) {
            this.matrix = matrix;
            this.order = order;
        }

        @Override
        public void visit(GroupElement element) {
            applyTo((TransformedPath) element);
        }

        @Override
        public void visit(Path2 path) {
            applyTo((TransformedPath) path);
        }

        private void applyTo(TransformedPath transformed) {
            Path2 node = transformed.getNode();
            // A TransformedPath with no node is left unchanged.
            if (node != null) {
                if (node.getMatrix() == null) {
                    // A copy is stored so that later appends to the node's matrix do not change
                    // the matrix held by this operation.
                    node.setMatrix(matrix.copy());
                } else {
                    node.getMatrix().appendOperation(matrix, order);
                }
            }
        }
    }
}
