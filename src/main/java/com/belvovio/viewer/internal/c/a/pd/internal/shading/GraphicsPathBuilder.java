/*
 * Adapts a GraphicsPath to the PathBuilder interface by keeping a current point beside it. moveTo
 * only moves that point, while lineTo, curveTo and the arc and quadratic helpers add a segment
 * that starts there and then move the point to the segment's end. transform moves both the path
 * and the current point, so drawing can continue after it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.awt.Rectangle;

public class GraphicsPathBuilder implements PaintSource, PathBuilder {
    private GraphicsPath path;
    private PointF2 position = new PointF2();
    private boolean atStart = true;

    public GraphicsPathBuilder() {
        this.path = new GraphicsPath();
    }

    public GraphicsPathBuilder(float x, float y) {
        this();
        this.position = new PointF2(x, y);
    }

    private GraphicsPathBuilder(GraphicsPath path, float x, float y) {
        this.path = path;
        this.position = new PointF2(x, y);
    }

    public GraphicsPath getPath() {
        return this.path;
    }

    public void setPath(GraphicsPath value) {
        this.path = value;
    }

    @Override
    public void transform(Matrix2 matrix) {
        if (matrix != null) {
            // The matrix must be an AffineMatrix; a null matrix leaves the path and the point
            // unchanged.
            this.path.transform(TypeHelper.<AffineMatrix>cast(matrix, AffineMatrix.class).getMatrix());
            float x = this.position.getX();
            float y = this.position.getY();
            float[] dev = new float[]{0.0F};
            float[] dey = new float[]{0.0F};
            // The single-element arrays receive the transformed coordinates as out parameters.
            matrix.transformPointAffine(x, y, dev, dey);
            float newX = dev[0];
            float newY = dey[0];
            this.position.setX(newX);
            this.position.setY(newY);
        }
    }

    @Override
    public void closeFigure() {
        this.path.closeLastFigure();
    }

    @Override
    public PathBuilder copy() {
        // Deep-clones the path so later edits to either builder don't reach the other.
        GraphicsPathBuilder graphicsPath = new GraphicsPathBuilder((GraphicsPath) this.path.deepClone(), this.getX(), this.getY());
        graphicsPath.atStart = this.atStart;
        return graphicsPath;
    }

    @Override
    public void curveTo(float aX, float aY, float bX, float bY, float eX, float eY) {
        this.path.addBezier(this.getX(), this.getY(), aX, aY, bX, bY, eX, eY);
        this.position.setX(eX);
        this.position.setY(eY);
    }

    @Override
    public void arcTo(float x1, float y1, float x2, float y2) {
        // Drawn as a cubic whose first control point is the current point, with (x1, y1) as the
        // second control point and (x2, y2) as the end.
        this.curveTo(this.getX(), this.getY(), x1, y1, x2, y2);
    }

    @Override
    public void quadTo(float aX, float aY, float eX, float eY) {
        // Drawn as a cubic with (aX, aY) as the first control point and the end point repeated as
        // the second.
        this.curveTo(aX, aY, eX, eY, eX, eY);
    }

    public final void addRectangle(float x, float y, float width, float height) {
        if (this.path.getPointCount() == 0) {
            this.atStart = true;
        }

        // Adds three edges from (x, y) and leaves the current point at (x, y + height); the edge
        // back to (x, y) is not added here.
        this.path.addLine(x, y, x + width, y);
        this.path.addLine(x + width, y, x + width, y + height);
        this.path.addLine(x + width, y + height, x, y + height);
        this.position.setX(x);
        this.position.setY(y + height);
    }

    @Override
    public void moveTo(float x, float y) {
        this.position.setX(x);
        this.position.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        this.path.addLine(this.getX(), this.getY(), x, y);
        this.position.setX(x);
        this.position.setY(y);
    }

    @Override
    public void setFlags(int flags) {
    }

    @Override
    public void appendPath(PathBuilder path) {
        // The argument must be a GraphicsPathBuilder. A non-empty path is added while this
        // builder's current point stays where it was; an empty one adds nothing and only passes on
        // its current point.
        GraphicsPath graphicsPath =
                TypeHelper.<GraphicsPathBuilder>cast(path, GraphicsPathBuilder.class).getPath();
        if (graphicsPath.getPointCount() > 0) {
            this.path.addPath(graphicsPath, false);
        } else {
            this.position.setX(path.getX());
            this.position.setY(path.getY());
        }

    }

    @Override
    public float getY() {
        return this.position.getY();
    }

    @Override
    public float getX() {
        return this.position.getX();
    }

    @Override
    public int getFillRule() {
        // Only fill rules 0 and 1 pass through, unchanged; any other value throws.
        switch (this.path.getFillRule()) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void setFillRule(int value) {
        switch (value) {
            case 0:
                this.path.setFillRule(0);
                break;
            case 1:
                this.path.setFillRule(1);
                break;
            default:
                throw new ArgumentOutOfRangeException2("value");
        }

    }

    @Override
    public Rectangle2 getBounds() {
        // The path's bounds come back as a java.awt.Rectangle with integer fields, so the
        // converted bounds are whole numbers.
        Rectangle rect = this.path.getBounds();
        return PresenterFactory.createRectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight(), 0);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return this.path.isVisible(new PointF2(x, y));
    }

    @Override
    public boolean isAtStart() {
        return this.atStart;
    }

    @Override
    public boolean isEmpty() {
        // Only points in the path count, so a builder that has only had moveTo calls is still
        // empty.
        return this.path.getPointCount() == 0;
    }

    @Override
    public Object toObject() {
        return this.getPath();
    }
}
