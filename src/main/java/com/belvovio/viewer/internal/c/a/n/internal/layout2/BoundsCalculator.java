/*
 * Walks an element tree as a NodeVisitor and folds every coordinate and dimension it meets into
 * one running minimum and maximum. Rectangle edges, point x and y values, sizes and stroke widths
 * all go into this single range, not separate ranges per axis. calculate resets the state and
 * calls accept on the root, which dispatches to the visit methods below; the chained next nodes
 * and pattern-brush nodes are followed from here. Transforms and fonts go to empty helpers, so
 * they never change the range. Read getMin and getMax after calculate; if isInitialized is false,
 * nothing was seen and both stay 0.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Container2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.core.engine.graphics.internal.drawing.OffsetBrush;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.common.StyledBrush;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.flags.TypeCast;

public class BoundsCalculator extends NodeVisitor {
    private boolean initialized;
    private float min;
    private float max;

    public void calculate(Element2 root) {
        // Reset first so a second calculate on the same instance does not carry over the range
        // from an earlier tree.
        min = max = 0;
        initialized = false;
        root.accept(this);
    }

    @Override
    public void visitContainer(GroupNode shape) {
        if (shape.getTransform() != null) {
            skipTransform(shape.getTransform());
        }

        if (shape.getDecoration() != null) {
            includeLayout(shape.getDecoration());
        }

        // The chained next node is visited from here, so its values join the same range as this
        // node's.
        if (shape.getNext() != null) {
            shape.getNext().accept(this);
        }
    }

    private void includeLayout(ConnectionState layout) {
        includeRect(layout.getRect().copy());
    }

    // the first value seen initializes both the minimum and the maximum
    private void includeValue(float value) {
        // Example: values 5, -2, 9 give min = max = 5 on the first call, then -2 lowers min, then
        // 9 raises max, leaving [-2, 9].
        if (!isInitialized()) {
            initialized = true;
            min = value;
            max = value;
        } else {
            if (value < getMin())
                min = value;
            if (value > getMax()) {
                max = value;
            }
        }
    }

    /**
     * All four edges go into one range, so a rectangle with left 10, top 20, right 30 and bottom
     * 40, seen first, gives min 10 and max 40.
     */
    public void includeRect(Rectangle2 r) {
        includeValue(r.getTop());
        includeValue(r.getLeft());
        includeValue(r.getRight());
        includeValue(r.getBottom());
    }

    private static void skipTransform(Matrix2 i) {
    }

    @Override
    public void visitText(TextElement2 shape) {
        // The next node is visited before this element's own values; for a min/max fold the order
        // does not change the result.
        if (shape.getNext() != null) {
            shape.getNext().accept(this);
        }

        if (shape.getTransform() != null) {
            skipTransform(shape.getTransform());
        }

        if (shape.getFont() != null) {
            skipGlyph(shape.getFont());
        }

        // Bounds is a point here and margins a size, so the margins' width and height count as
        // plain values, not as offsets from the bounds.
        visitShapeEnd(shape.getBounds().copy());
        includeSize(shape.getMargins().copy());
    }

    private static void skipGlyph(TextFont font) {
    }

    /**
     * Always returns true and adds nothing to the range.
     */
    @Override
    public boolean visitShape(ByteRecord shape) {
        return true;
    }

    @Override
    public void visitOutline(GraphicNode shape) {
        if (shape.getTransform() != null) {
            skipTransform(shape.getTransform());
        }

        if (shape.getStroke() != null) {
            includeStroke(shape.getStroke());
        }

        if (shape.getFill() != null) {
            includeContent(shape.getFill());
        }

        if (shape.getNext() != null) {
            shape.getNext().accept(this);
        }
    }

    /**
     * Content that is not a Container2 adds nothing. For a Container2, the handle code chooses the
     * cast: 3 adds the canvas rectangle of a StyledBrush, and 5 adds an OffsetBrush's offset and
     * then walks its node. Any other code adds nothing beyond the empty transform step.
     */
    private void includeContent(ScaledHandle content) {
        Container2 handler = TypeCast.cast(content, Container2.class);

        if (handler == null) {
            return;
        }

        skipTransform(handler.getHandler());
        switch (content.getHandle()) {
            case 3:
                StyledBrush rectHandle = (StyledBrush) content;

                includeRect(rectHandle.getCanvas().copy());
                break;
            case 5:
                OffsetBrush patternHandle = (OffsetBrush) content;
                visitShapeEnd(patternHandle.getOffset().copy());
                patternHandle.getNode().accept(this);
                break;
        }
    }

    private void includeStroke(BrushInfo stroke) {
        // The stroke width enters the same range as the coordinates.
        includeValue(stroke.getWidth());
    }

    @Override
    public void visitGraphic(PolylinePath shape) {
        // Each point adds both its x and its y.
        for (int i = 0; i < shape.getPoints().size(); i++) {
            visitShapeEnd(shape.getPoints().get(i).copy());
        }
    }

    private void visitShapeEnd(FloatPoint point) {
        includeValue(point.getX());
        includeValue(point.getY());
    }

    @Override
    public void visitSpan(FormElement shape) {
        // All four control points of the cubic span are counted, not just its end points.
        visitShapeEnd(shape.getShape().getFirst().copy());
        visitShapeEnd(shape.getShape().getSecond().copy());
        visitShapeEnd(shape.getShape().getThird().copy());
        visitShapeEnd(shape.getShape().getFourth().copy());
    }

    @Override
    public void visitMarker(Page2 shape) {
        if (shape.getLayout() != null) {
            includeLayout(shape.getLayout());
        }

        visitShapeEnd(shape.getPosition().copy());
        // The size's width and height are added as values in their own right, not added to the
        // position.
        includeSize(shape.getSize().copy());
    }

    private void includeSize(SizeF2 sizeF2) {
        includeValue(sizeF2.getWidth());
        includeValue(sizeF2.getHeight());
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
