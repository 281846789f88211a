/*
 * Accumulates the bounding rectangle of an element tree during a visit. computeBounds resets the
 * result and starts the visit. Shape, curve and image callbacks push their transform combined with
 * the enclosing one, and curve callbacks also push half their stroke width; the matching end
 * callbacks pop them, so begin and end calls must pair up. Leaf callbacks feed rectangles or
 * points into includeBounds, which inflates them by the current stroke, maps them through the
 * current transform and unions them into the result.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Computes element bounds.
 */
public class BoundsVisitor extends ElementVisitor {


    /**
     * Reused across calls: computeBounds resets and returns this same object, so a later call
     * changes a rectangle returned earlier.
     */
    private RectangleF2 bounds = new RectangleF2();
    private BezierFlattener transformer;

    /**
     * Only the top entry applies, so an element picks up the stroke of its nearest enclosing
     * curve; outside any curve, no stroke is added.
     */
    private NodeStack<Float> strokeWidths = new NodeStack<Float>();
    private NodeStack<Matrix2> layers = new NodeStack<Matrix2>();
    /**
     * Stays false until the first rectangle arrives, so the reset value in bounds never takes part
     * in the union.
     */
    private boolean initialized;

    @Override
    public void visitContainer(Anchor container) {
    }

    @Override
    public void visitContainerEnd(Anchor container) {
    }

    @Override
    public void visitShape(Shape3 shape) {
        pushState(shape);
    }

    /**
     * With an empty stack the element's own matrix object is pushed; otherwise a copy is combined
     * with the top matrix, so the element's transform is left unaltered.
     */
    private void pushState(Transformable element) {
        Matrix2 transform = element.getTransform();
        // A new Matrix2 is used when the element has none, keeping exactly one push per element so
        // popState stays balanced.
        if (transform == null) transform = new Matrix2();

        if (this.layers.size() > 0) {
            // Combines the element transform with the enclosing one.
            Matrix2 upper = this.layers.peek();
            Matrix2 newTransform = transform.copy();
            newTransform.concatenate(upper, 1);
            this.layers.push(newTransform);

        } else {
            this.layers.push(transform);
        }
    }

    @Override
    public void visitShapeEnd(Shape3 shape) {
        popState();
    }

    private void popState() {
        this.layers.pop();
    }

    @Override
    public void visitImage(TextElement2 image) {
        pushState(image);

        RectangleF2 rect = image.getRectangle().copy();
        includeBounds(rect);

        popState();
    }

    @Override
    public void visitCurve(Path2 curve) {
        pushState(curve);
        if (curve.getMatrix() != null) {
            // Half the width is used because a stroke extends on both sides of the path, so a
            // width of 4 pushes 2.
            this.strokeWidths.push(curve.getMatrix().getWidth() / 2f);
        } else {
            this.strokeWidths.push(0f);
        }
    }

    @Override
    public void visitCurveEnd(Path2 curve) {
        this.strokeWidths.pop();
        popState();
    }

    @Override
    public void visitBrush(PathGeometry2 path) {
    }

    @Override
    public void visitBrushEnd(PathGeometry2 path) {
    }

    @Override
    public void visitPolyline(Polyline2 line) {
        // Each point is added as a zero-size rectangle, so a polyline's bounds are those of its
        // points, widened by any enclosing stroke.
        Iterator iterator = line.getPoints().getIterator();
        try {
            while (iterator.hasNext()) {
                includePoint(((FloatPoint) iterator.next()).copy());
            }
        } finally {
            // Runs in finally so that the iterator is disposed even when adding a point throws.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void visitPolygon(Polygon2 polygon) {
        // Polygon bounds come from a BezierFlattener that is created on first use and then reused.
        RectangleF2 rect = getTransformer().computeBounds(polygon).copy().copy();
        includeBounds(rect);
    }

    @Override
    public void visitLine(Line2 image) {
        RectangleF2 rect = image.getFrame().copy();
        includeBounds(rect);
    }

    @Override
    public void visitHeader(Header header) {
        includePoint(header.getLocation().copy());
    }

    @Override
    public void visitCaption(Caption header) {
        includePoint(header.getPoint().copy());
    }

    @Override
    public void visitTextStyle(TextStyle text) {
        includeBounds(text.getBounds().copy());
    }

    @Override
    public void visitArc(Arc elem) {
        includeBounds(elem.getBounds().copy());
    }

    @Override
    public void visitTextBlock(TextBlock text) {
        includeBounds(text.getBounds().copy());
    }

    @Override
    public boolean shouldVisitBookmark(Bookmark container) {
        return true;
    }

    @Override
    public void visitSector(Sector arc) {
        includeBounds(arc.getBounds().copy());
    }

    @Override
    public void visitRectangle(Rectangle2 rectangle) {
        includeBounds(rectangle.getBounds().copy());
    }

    /**
     * Computes bounding rectangle of the specified element.
     */
    public final RectangleF2 computeBounds(Element2 element) {
        // Resets in place because the bounds object is reused between calls.
        RectangleF2.EMPTY.copyTo(this.bounds);
        this.initialized = false;
        if (element == null) {
            // A null element returns the shared EMPTY constant rather than the field.
            return RectangleF2.EMPTY;
        }

        visit(element);
        return this.bounds;
    }

    private void includeBounds(RectangleF2 rect) {
        // Stroke is added before the transform, so it is mapped together with the element's own
        // geometry.
        if (this.strokeWidths.size() > 0) {
            float stroke = this.strokeWidths.peek().floatValue();
            RectangleF2.inflate(rect.copy(), stroke, stroke).copyTo(rect);
        }

        if (this.layers.size() > 0) {
            Matrix2 transform = this.layers.peek();
            transform.transformRect(rect.copy()).copyTo(rect);
        }

        if (this.initialized) {
            RectangleF2.union(this.bounds.copy(), rect.copy()).copyTo(this.bounds);
        } else {
            rect.copyTo(this.bounds);
            this.initialized = true;
        }
    }

    private void includePoint(FloatPoint point) {
        // A zero-size rectangle at the point still receives stroke and transform, so inside a
        // stroked curve a lone point can yield a box of nonzero size.
        RectangleF2 singlePoint = new RectangleF2(point.copy(), SizeF2.empty.duplicate());
        includeBounds(singlePoint);
    }

    private BezierFlattener getTransformer() {
        if (this.transformer == null) {
            this.transformer = new BezierFlattener();
        }
        return this.transformer;
    }
}
