/*
 * Walks an element tree as an ElementVisitor and folds each coordinate, size, stroke width and
 * rectangle edge it meets into one running minimum and maximum. measure resets the range and
 * starts the walk through accept; the visit methods feed values through includeValue, and groups,
 * paths and pattern-style brushes recurse into their children with the same visitor. Results are
 * read afterwards through getMinValue, getMaxValue and isInitialized, so those calls must follow
 * measure on the same instance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextFormat;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BoundsCalculator extends ElementVisitor {
    /**
     * Lowest value seen since the last reset; it only means something while initialized is true.
     */
    private float minValue;
    private float maxValue;
    /**
     * False until the first value arrives, so that first value seeds both ends instead of being
     * compared with 0.
     */
    private boolean initialized;

    public BoundsCalculator() {
        this.minValue = 0.0f;
        this.maxValue = 0.0f;
        this.initialized = false;
    }

    /**
     * Resets the range before walking, so one instance can be reused; if the tree yields no
     * values, isInitialized stays false and both bounds read 0.
     */
    public void measure(final Element2 element) {
        this.minValue = 0.0f;
        this.maxValue = 0.0f;
        this.initialized = false;
        element.accept(this);
    }

    @Override
    public void beginGroup(final CanvasGroup group) {
        if (group.getTransform() != null) {
            skipMatrix(group.getTransform());
        }
        if (group.getRenderTransform() != null) {
            this.includeItem(group.getRenderTransform());
        }
        if (group.getContent() != null) {
            group.getContent().accept(this);
        }
    }

    private void includeItem(final TextStyleKey transform) {
        this.includeRect(transform.getTransform());
    }

    /**
     * Example: values 5, -2, 7 in turn give min 5 and max 5, then min -2, then max 7. A value
     * equal to a current end changes nothing.
     */
    private void includeValue(final float value) {
        if (!this.initialized) {
            this.initialized = true;
            this.minValue = value;
            this.maxValue = value;
        } else {
            if (value < this.minValue) {
                this.minValue = value;
            }
            if (value > this.maxValue) {
                this.maxValue = value;
            }
        }
    }

    /**
     * All four edges go into the same one-dimensional range as points and sizes, so the range
     * covers horizontal and vertical values together.
     */
    public void includeRect(final FloatRectangle rect) {
        this.includeValue(rect.getTop());
        this.includeValue(rect.getLeft());
        this.includeValue(rect.getRight());
        this.includeValue(rect.getBottom());
    }

    private static void skipMatrix(final Matrix2 matrix) {
    }

    /**
     * The content subtree is walked before this element's own position and size are added; the
     * order does not change the result because min and max ignore order.
     */
    @Override
    public void visitDocument(final TextElement3 element) {
        if (element.getContent() != null) {
            element.getContent().accept(this);
        }
        if (element.getTransform() != null) {
            skipMatrix(element.getTransform());
        }
        if (element.getFont() != null) {
            skipElement(element.getFont());
        }
        this.includePoint(element.getPosition());
        this.includeOffset(element.getSize());
    }

    private static void skipElement(final TextMeasure font) {
    }

    /**
     * The pen width is added as a plain value, then the brush and the nested path follow.
     */
    @Override
    public void visitContent(final GraphicsPath path) {
        if (path.getTransform() != null) {
            skipMatrix(path.getTransform());
        }
        if (path.getPen() != null) {
            this.visitStroke(path.getPen());
        }
        if (path.getBrush() != null) {
            this.includeContent(path.getBrush());
        }
        if (path.getContent() != null) {
            path.getContent().accept(this);
        }
    }

    private void visitStroke(final Pen stroke) {
        this.includeValue(stroke.getWidth());
    }

    /**
     * A brush not resolved as a TextFormat adds nothing. Type 3 is cast to LinearGradientBrush2
     * and adds its rectangle; type 4 is cast to PathStyle, adds its outline point and walks its
     * parent element; other types add nothing.
     */
    private void includeContent(final Brush2 brush) {
        final TextFormat textFormat = TypeHelper.as(brush, TextFormat.class);
        if (textFormat == null) {
            return;
        }
        skipMatrix(textFormat.getFormat());
        switch (brush.getType()) {
            case 3: {
                this.includeRect(((LinearGradientBrush2) brush).getTransform());
                break;
            }
            case 4: {
                final PathStyle pathStyle = (PathStyle) brush;
                this.includePoint(Vector3.fromPoint(pathStyle.getOutline()));
                pathStyle.getParent().accept(this);
                break;
            }
        }
    }

    /**
     * Each point of the polyline contributes its x and its y.
     */
    @Override
    public void visitImage(final PolyLineSegment2 segment) {
        for (int i = 0; i < segment.getPoints().size(); ++i) {
            this.includePoint(segment.getPoints().get_Item(i));
        }
    }

    /**
     * Coordinates are narrowed to float before comparison, so very large or very precise values
     * lose precision.
     */
    private void includePoint(final Vector3 point) {
        this.includeValue((float) point.getX());
        this.includeValue((float) point.getY());
    }

    /**
     * Control points count as well as the end points, so the range can reach beyond the drawn
     * curve.
     */
    @Override
    public void visitText(final BezierSegment segment) {
        this.includePoint(segment.getCurve().getControlPoint1());
        this.includePoint(segment.getCurve().getControlPoint2());
        this.includePoint(segment.getCurve().getEndPoint());
        this.includePoint(segment.getCurve().getStartPoint());
    }

    /**
     * The handler rectangle, the origin and a copy of the size all contribute.
     */
    @Override
    public void renderFrame(final ImageElement image) {
        if (image.getHandler() != null) {
            this.includeItem(image.getHandler());
        }
        this.includePoint(image.getOrigin());
        this.includeOffset(image.getSize().copy());
    }

    private void includeOffset(final FloatDimension size) {
        this.includeValue(size.getWidth());
        this.includeValue(size.getHeight());
    }

    @Override
    public void visitLabelledPoint(final LabelledPointSegment segment) {
        this.includePoint(segment.getPoint());
    }

    @Override
    public void visitLabel(final LabelElement element) {
        this.includePoint(element.getPosition());
    }

    @Override
    public void visitTextItem(final TextItem item) {
        this.includePoint(item.getBounds());
        this.includeOffset(item.getPadding().copy());
    }

    @Override
    public void visitSpacer(final Spacer spacer) {
        this.includePoint(spacer.getBounds());
        this.includeValue(spacer.getWidth());
    }

    @Override
    public void visitLegend(final Legend legend) {
        this.includePoint(legend.getBounds());
    }

    /**
     * Returns true for every tagged element, so none is skipped.
     */
    @Override
    public boolean shouldVisit(final TaggedElement element) {
        return true;
    }

    public float getMaxValue() {
        return this.maxValue;
    }

    public float getMinValue() {
        return this.minValue;
    }

    public boolean isInitialized() {
        return this.initialized;
    }
}
