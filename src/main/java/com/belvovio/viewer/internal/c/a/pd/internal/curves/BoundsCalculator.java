/*
 * Walks an element tree as a visitor and records a single minimum and maximum over all the values
 * it meets. X and y coordinates, widths, heights, pen widths and label sizes all go into the same
 * range. Call reset with the root element to clear the range and run the walk. Then read getMin
 * and getMax, which mean something only when hasValue is true. Container elements such as diagram
 * items, text elements and state brushes pass the visitor on to their content or source, so nested
 * elements are included too.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TransformedElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class BoundsCalculator extends ElementVisitor {
    private float min;
    private float max;
    /**
     * Stays false until the first value arrives. Until then min and max are 0 and are not real
     * bounds.
     */
    private boolean initialized;

    /**
     * This is the only way to clear the range. Calling accept directly without reset adds to the
     * values from the previous walk.
     */
    public void reset(Element2 element) {
        this.min = 0;
        this.max = 0;
        initialized = false;
        element.accept(this);
    }

    @Override
    public void visit(DiagramItem item) {
        if (item.getBounds() != null)
            includeRect(item.getBounds());
        if (item.getLayout() != null)
            includeAnnotation(item.getLayout());

        if (item.getContent() != null)
            item.getContent().accept(this);
    }

    /**
     * The first value sets both ends of the range, and later values only widen it. The values 5,
     * -2 and 8 give min -2 and max 8.
     */
    private void includeValue(float value) {
        if (!hasValue()) {
            initialized = true;
            this.min = value;
            this.max = value;
        } else {
            if (value < getMin()) this.min = value;
            if (value > getMax()) this.max = value;
        }
    }

    /**
     * All four edges go into the one scalar range, with no separation between horizontal and
     * vertical.
     */
    public void includeRect(Rectangle2 rc) {
        includeValue(rc.getTop());
        includeValue(rc.getLeft());
        includeValue(rc.getRight());
        includeValue(rc.getBottom());
    }

    @Override
    public void visit(TextRun run) {
        if (run.getEffects() != null) run.getEffects().accept(this);

        if (run.getFill() != null)
            includeBrush(run.getFill());

        if (run.getFont() != null)
            includeFont(run.getFont());

        // Uses the translation of the run's matrix as its origin point and its position as a width
        // and height.
        includePoint(run.getMatrix().toPointF());
        includeSize(run.getPosition().copy());
    }

    @Override
    public void visit(TextElement3 element) {
        if (element.getFont() != null)
            includeFont(element.getFont());

        if (element.getStroke() != null)
            includePen(element.getStroke());

        if (element.getBrush() != null)
            includeBrush(element.getBrush());

        if (element.getContent() != null)
            element.getContent().accept(this);
    }

    @Override
    public void visit(Path2 path) {
        for (int i = 0; i < path.getPoints().size(); i++)
            includePoint(((PointF2) path.getPoints().get_Item(i)).copy());
    }

    @Override
    public void visit(CurveShape shape) {
        includePoint(shape.getCurve().getControlPoint1().copy());
        includePoint(shape.getCurve().getControlPoint2().copy());
        includePoint(shape.getCurve().getEndPoint().copy());
        includePoint(shape.getCurve().getStartPoint().copy());
    }

    @Override
    public void visit(Picture picture) {
        if (picture.getContext() != null)
            includeAnnotation(picture.getContext());
        // The colour-space value is read as a point and its two coordinates are included.
        includePoint(picture.getColorSpace().copy());
        includeSize(picture.getSize().copy());
    }

    @Override
    public void visit(ConnectorShape connector) {
        includePoint(connector.getAnchor().copy());
    }

    @Override
    public void visit(Label label) {
        includePoint(label.getPosition().copy());
    }

    @Override
    public void visit(TextElement4 text) {
        includePoint(text.getMatrix().toPointF());
        includeSize(text.getPosition().copy());
    }

    @Override
    public void visit(LabelShape shape) {
        includePoint(shape.getPosition().copy());
        // The label size is a single scalar, so it goes straight into the range.
        includeValue(shape.getSize());
    }

    @Override
    public void visit(TextBlock2 block) {
        includePoint(block.getLocation().copy());
    }

    @Override
    public boolean visit(ClipMarker marker) {
        return true;
    }

    private void includeBrush(Brush2 brush) {
        // Brushes that are not TransformedElement produce a null cast and add nothing. The kind
        // switch below is reached only for transformed brushes.
        TransformedElement transformed = TypeHelper.cast(brush, TransformedElement.class);
        if (transformed == null) return;

        includeMatrix(transformed.getMatrix());

        switch (brush.getKind()) {
            // Kind 3 is treated as a GradientBrush, and its transform rectangle's edges are
            // included.
            case 3: {
                // gradient brush: include its rectangle
                GradientBrush b2 = (GradientBrush) brush;
                includeRect(b2.getTransform().copy());
                break;
            }
            // Kind 5 is treated as a GraphicsState. Besides its buffer point, its source tree is
            // walked with this same visitor, so the source's values join the range.
            case 5: {
                // state brush: include its point and visit its source
                GraphicsState state = (GraphicsState) brush;
                includePoint(state.getStateBuffer().copy());
                state.getSource().accept(this);
                break;
            }
            default:
                break;
        }
    }

    private void includePen(Pen pen) {
        includeValue(pen.getWidth());
    }

    private void includeAnnotation(Annotation2 anno) {
        includeRect(anno.getBounds().copy());
    }

    /**
     * Has no body, so matrices and fonts add nothing to the range.
     */
    private static void includeMatrix(Matrix2 matrix) {
    }

    private static void includeFont(TextFontMetrics font) {
    }

    private void includePoint(PointF2 pt) {
        includeValue(pt.getX());
        includeValue(pt.getY());
    }

    private void includeSize(SizeF2 sz) {
        includeValue(sz.getWidth());
        includeValue(sz.getHeight());
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public boolean hasValue() {
        return initialized;
    }

}
