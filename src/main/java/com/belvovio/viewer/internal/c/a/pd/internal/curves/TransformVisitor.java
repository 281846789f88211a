/*
 * Collects the bounding rectangle of an element tree. computeMatrix clears the running rectangle
 * in matrix and the pending flag, then lets the element accept this visitor. Each leaf turns its
 * geometry into a rectangle and hands it to applyPending, which widens it by the top scale, maps
 * it through the top style matrix and merges it into matrix. The style and scale stacks follow the
 * nesting of visit and leave calls, so each push made in a visit is popped in the paired leave.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

import java.util.Iterator;

public class TransformVisitor extends ElementVisitor {
    /**
     * Each entry combines an element's fill matrix with the entry below it, so the top reflects
     * every enclosing styled element.
     */
    private final ObjectList<Matrix2> styleStack = new ObjectList<>();
    /**
     * Holds half stroke widths of enclosing TextElement3 elements; only the top one is applied.
     */
    private final ObjectList<Float> scales = new ObjectList<>();
    /**
     * transforms and flags save the outer matrix and pending values while a DiagramItem's children
     * are collected on their own.
     */
    private final ObjectList<Rectangle2> transforms = new ObjectList<>();
    private final ObjectList<Boolean> flags = new ObjectList<>();
    private BezierBounds stateCache;
    private Rectangle2 matrix = new Rectangle2();
    /**
     * Stays false until the first rectangle arrives, so that rectangle replaces matrix instead of
     * being unioned with the empty one.
     */
    private boolean pending;

    @Override
    public void visit(Anchor annotationAnchor) {
    }

    @Override
    public void leave(Anchor annotationAnchor) {
    }

    @Override
    public void visit(DiagramItem compositeShape) {
        this.pushStyle(compositeShape);
        // An item with content starts a fresh rectangle for its children; leave restores the outer
        // rectangle.
        if (compositeShape.getContent() != null) {
            this.transforms.push(this.matrix.copy());
            this.flags.push(this.pending);
            Rectangle2.EMPTY.copyTo(this.matrix);
            this.pending = false;
        }

    }

    @Override
    public void leave(DiagramItem compositeShape) {
        if (compositeShape.getContent() != null) {
            // Copied before the nested computeMatrix below, which resets matrix and pending.
            Rectangle2 savedBounds = this.matrix.copy();
            // The content is measured while this item's style is still on the stack, so its
            // rectangle goes through the same transform as the children's.
            Rectangle2 contentBounds = this.computeMatrix((Element2) compositeShape.getContent()).copy();
            this.transforms.pop().copyTo(this.matrix);
            this.pending = this.flags.pop().booleanValue();
            // The content only contributes the part that lies inside the bounds collected so far
            if (contentBounds.intersects(savedBounds.copy())) {
                contentBounds.intersect(savedBounds.copy());
                if (!contentBounds.isEmpty()) {
                    if (this.pending) {
                        Rectangle2.union(this.matrix.copy(), contentBounds.copy()).copyTo(this.matrix);
                    } else {
                        contentBounds.copyTo(this.matrix);
                        this.pending = true;
                    }
                }
            }
        }

        this.popStyle();
    }

    protected Rectangle2 applyTransform(Rectangle2 bounds) {
        return bounds;
    }

    /**
     * A missing fill counts as a new Matrix2. The outermost entry is that matrix object itself,
     * while nested entries are copies multiplied with the parent's top, so the element's own
     * matrix is left unchanged.
     */
    private void pushStyle(StyledElement styledObject) {
        Matrix2 shapeStyle = styledObject.getFill();
        if (shapeStyle == null) {
            shapeStyle = new Matrix2();
        }

        Matrix2 baseStyle2 = shapeStyle;
        if (this.styleStack.size() > 0) {
            Matrix2 baseStyle = this.styleStack.peek();
            Matrix2 remapStyle = baseStyle2.copy();
            remapStyle.multiply(baseStyle, 1);
            this.styleStack.push(remapStyle);
        } else {
            this.styleStack.push(baseStyle2);
        }

    }

    private void popStyle() {
        this.styleStack.pop();
    }

    @Override
    public void visit(TextRun textSegment) {
        this.pushStyle(textSegment);
        this.applyPending(textSegment.getRectangle().copy());
        this.popStyle();
    }

    @Override
    public void visit(TextElement3 text) {
        this.pushStyle(text);
        if (text.getStroke() != null) {
            // Stores half the stroke width; for example, a width of 4 widens later rectangles by 2
            // on each axis.
            this.scales.push(text.getStroke().getWidth() / 2.0F);
        } else {
            this.scales.push(0.0F);
        }

    }

    @Override
    public void leave(TextElement3 text) {
        this.scales.pop();
        this.popStyle();
    }

    @Override
    public void visit(BezierPath contour) {
    }

    @Override
    public void leave(BezierPath contour) {
    }

    @Override
    public void visit(Path2 polyline) {
        Iterator iterator = polyline.getPoints().iterator();

        try {
            while (iterator.hasNext()) {
                this.addPoint(((PointF2) iterator.next()).copy());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    @Override
    public void visit(CurveShape bezier) {
        // The lazily created BezierBounds gives the box through the curve's extreme points, not
        // through its control points.
        Rectangle2 bounds = this.getCache().pathBounds(bezier).copy();
        this.applyPending(bounds.copy());
    }

    @Override
    public void visit(Picture object) {
        this.applyPending(object.getBounds().copy());
    }

    @Override
    public void visit(ConnectorShape annotationConnector) {
        this.addPoint(annotationConnector.getAnchor().copy());
    }

    @Override
    public void visit(Label text) {
        this.addPoint(text.getPosition().copy());
    }

    @Override
    public void visit(TextElement4 text) {
        this.applyPending(text.getBounds().copy());
    }

    @Override
    public void visit(LabelShape stampHint) {
        this.applyPending(stampHint.getBounds().copy());
    }

    @Override
    public void visit(TextBlock2 annotationText) {
        this.applyPending(annotationText.getBounds().copy());
    }

    @Override
    public void visit(FormTextElement formTextField) {
        this.applyPending(formTextField.getBounds().copy());
    }

    @Override
    public void visit(TextShape annotationTextItem) {
        this.applyPending(annotationTextItem.getBounds().copy());
    }

    @Override
    public boolean visit(ClipMarker marker) {
        return true;
    }

    /**
     * Returns the live matrix field rather than a copy, so any later visit overwrites it; leave
     * copies the result before using it. A null shape yields Rectangle2.EMPTY.
     */
    public Rectangle2 computeMatrix(Element2 shape) {
        Rectangle2.EMPTY.copyTo(this.matrix);
        this.pending = false;
        if (shape == null) {
            return Rectangle2.EMPTY;
        } else {
            shape.accept(this);
            return this.matrix;
        }
    }

    private void applyPending(Rectangle2 bounds) {
        // Widens the rectangle in local coordinates before the style matrix maps it, and only then
        // merges it into matrix.
        if (this.scales.size() > 0) {
            float scale = this.scales.peek().floatValue();
            Rectangle2.inflate(bounds.copy(), scale, scale).copyTo(bounds);
        }

        if (this.styleStack.size() > 0) {
            this.applyTransform(this.styleStack.peek().transform(bounds.copy()).copy()).copyTo(bounds);
        }

        if (this.pending) {
            Rectangle2.union(this.matrix.copy(), bounds.copy()).copyTo(this.matrix);
        } else {
            bounds.copyTo(this.matrix);
            this.pending = true;
        }

    }

    private void addPoint(PointF2 p) {
        // A point contributes a zero-size rectangle, which still stretches the bounds to reach it.
        this.applyPending(new Rectangle2(p.copy(), SizeF2.Empty.copy()));
    }

    /**
     * One BezierBounds is made on first use and reused for every curve, because curveBounds resets
     * its root count on each call.
     */
    private BezierBounds getCache() {
        BezierBounds bezierCache = this.stateCache;
        if (bezierCache == null) {
            bezierCache = this.stateCache = new BezierBounds();
        }

        return bezierCache;
    }
}
