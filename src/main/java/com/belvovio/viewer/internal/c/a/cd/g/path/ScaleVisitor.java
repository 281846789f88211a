/*
 * Multiplies the geometry of an element tree in place by one factor, walking it as an
 * ElementVisitor. applyScale stores the factor and starts the walk; the visit methods replace
 * positions, sizes, rectangles and stroke widths with scaled copies, transforms are rescaled
 * around the factor, and groups, paths and pattern-style brushes recurse with the same visitor.
 * Fonts are resized only when setScaleStrokes(true) was called first, and each font at most once
 * per visitor instance, because the visited map is never cleared.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.g.collections.AttributeMap;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextFormat;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ScaleVisitor extends ElementVisitor {
    /**
     * Fonts already handled; the map persists across applyScale calls, so reusing the visitor
     * never resizes a font twice.
     */
    private AttributeMap visited;
    private double scale;
    /**
     * Defaults to false, which leaves font sizes alone; pen widths are scaled either way.
     */
    private boolean scaleStrokes;

    public ScaleVisitor() {
        this.visited = new AttributeMap();
    }

    /**
     * Example: with scale 2, a point (3, 4) becomes (6, 8) and a pen width of 1.5 becomes 3. The
     * factor stays in the field until the next call.
     */
    public void applyScale(final Element2 element, final double scale) {
        this.scale = scale;
        element.accept(this);
    }

    @Override
    public void beginGroup(final CanvasGroup group) {
        if (group.getTransform() != null) {
            this.applyScaleMatrix(group.getTransform());
        }
        if (group.getRenderTransform() != null) {
            group.setRenderTransform(this.scaleItem(group.getRenderTransform()));
        }
        if (group.getContent() != null) {
            group.getContent().accept(this);
        }
    }

    /**
     * Page-size containers are left unchanged by scaling.
     */
    @Override
    public void beginContainer(final PageSize2 page) {
    }

    /**
     * Keeps the name and replaces only the rectangle with a scaled one.
     */
    private TextStyleKey scaleItem(final TextStyleKey transform) {
        return new TextStyleKey(this.scaleRect(transform.getTransform()), transform.getName());
    }

    /**
     * Origin and extent are scaled alike, so a rectangle (1, 1, 10, 5) at scale 2 becomes (2, 2,
     * 20, 10); a new rectangle is returned.
     */
    public FloatRectangle scaleRect(final FloatRectangle rect) {
        return new FloatRectangle((float) (rect.getX() * this.scale), (float) (rect.getY() * this.scale), (float) (rect.getWidth() * this.scale), (float) (rect.getHeight() * this.scale));
    }

    @Override
    public void visitDocument(final TextElement3 element) {
        if (element.getContent() != null) {
            element.getContent().accept(this);
        }
        if (element.getTransform() != null) {
            this.applyScaleMatrix(element.getTransform());
        }
        if (element.getFont() != null) {
            this.scaleElement(element.getFont());
        }
        element.setPosition(this.scalePoint(element.getPosition()));
        element.setSize(this.scaleOffset(element.getSize()));
    }

    @Override
    public void visitContent(final GraphicsPath path) {
        if (path.getTransform() != null) {
            this.applyScaleMatrix(path.getTransform());
        }
        if (path.getPen() != null) {
            this.visitStroke(path.getPen());
        }
        if (path.getBrush() != null) {
            this.scaleContent(path.getBrush());
        }
        if (path.getContent() != null) {
            path.getContent().accept(this);
        }
    }

    // Conjugates the matrix with the scale so that it keeps acting in scaled coordinates
    private void applyScaleMatrix(final Matrix2 matrix) {
        // A scale of 0 makes the prepended factor 1.0 / scale infinite in double arithmetic.
        matrix.scale(this.scale, this.scale, MatrixOrder.Append);
        matrix.scale(1.0 / this.scale, 1.0 / this.scale, MatrixOrder.Prepend);
    }

    /**
     * Only brushes resolved as TextFormat are touched; the format matrix is rescaled before the
     * type is checked, type 3 gets a scaled rectangle, and type 4 gets a scaled outline point and
     * then has its parent walked.
     */
    private void scaleContent(final Brush2 brush) {
        final TextFormat textFormat = TypeHelper.as(brush, TextFormat.class);
        if (textFormat == null) {
            return;
        }
        this.applyScaleMatrix(textFormat.getFormat());
        switch (brush.getType()) {
            case 3: {
                final LinearGradientBrush2 linearGradientBrush2 = (LinearGradientBrush2) brush;
                linearGradientBrush2.applyTransform(this.scaleRect(((LinearGradientBrush2) brush).getTransform()));
                break;
            }
            case 4: {
                final PathStyle pathStyle = (PathStyle) brush;
                pathStyle.copyOutlineTo(this.scaleFloatPoint(pathStyle.getOutline()));
                pathStyle.getParent().accept(this);
                break;
            }
        }
    }

    /**
     * The font is marked visited even while scaleStrokes is false, so turning scaleStrokes on
     * later for the same instance leaves that font at its old size.
     */
    private void scaleElement(final TextMeasure font) {
        if (this.visited.contains(font)) {
            return;
        }
        this.visited.put(font, font);
        if (this.scaleStrokes) {
            font.setSize((float) (font.getSize() * this.scale));
        }
    }

    private void visitStroke(final Pen stroke) {
        stroke.setWidth((float) (stroke.getWidth() * this.scale));
    }

    /**
     * Subpath callbacks change nothing.
     */
    @Override
    public void visitStroke(final Subpath subpath) {
    }

    /**
     * Works in double precision, unlike the float-based helpers below, which narrow after
     * multiplying.
     */
    private Vector3 scalePoint(final Vector3 point) {
        return new Vector3(point.getX() * this.scale, point.getY() * this.scale);
    }

    private FloatPoint scaleFloatPoint(final FloatPoint point) {
        return new FloatPoint((float) (point.getX() * this.scale), (float) (point.getY() * this.scale));
    }

    private FloatDimension scaleOffset(final FloatDimension size) {
        return new FloatDimension((float) (size.getWidth() * this.scale), (float) (size.getHeight() * this.scale));
    }

    /**
     * The count is read once, and each point is replaced by a scaled copy at the same index.
     */
    @Override
    public void visitImage(final PolyLineSegment2 segment) {
        final ItemList<Vector3> points = segment.getPoints();
        for (int i = 0, count = points.size(); i < count; i++) {
            points.set_Item(i, this.scalePoint(points.get_Item(i)));
        }
    }

    /**
     * A fresh curve is built from the four scaled points and copied into the segment in one step.
     */
    @Override
    public void visitText(final BezierSegment segment) {
        final CubicBezier curve = new CubicBezier();
        curve.setControlPoint1(this.scalePoint(segment.getCurve().getControlPoint1()));
        curve.setControlPoint2(this.scalePoint(segment.getCurve().getControlPoint2()));
        curve.setEndPoint(this.scalePoint(segment.getCurve().getEndPoint()));
        curve.setStartPoint(this.scalePoint(segment.getCurve().getStartPoint()));
        segment.copyCurveTo(curve);
    }

    /**
     * The handler rectangle, the origin and the size are each replaced by scaled values.
     */
    @Override
    public void renderFrame(final ImageElement image) {
        if (image.getHandler() != null) {
            image.setHandler(this.scaleItem(image.getHandler()));
        }
        image.applyOrigin(this.scalePoint(image.getOrigin()));
        image.applySize(this.scaleOffset(image.getSize()));
    }

    @Override
    public void visitLabelledPoint(final LabelledPointSegment segment) {
        segment.copyPointTo(this.scalePoint(segment.getPoint()));
    }

    @Override
    public void visitLabel(final LabelElement element) {
        element.setPosition(this.scalePoint(element.getPosition()));
    }

    /**
     * The scaled bounds point is handed to unionBounds, and the scaled padding goes through
     * setPadding.
     */
    @Override
    public void visitTextItem(final TextItem item) {
        item.unionBounds(this.scalePoint(item.getBounds()));
        item.setPadding(this.scaleOffset(item.getPadding()));
    }

    @Override
    public void visitSpacer(final Spacer spacer) {
        spacer.unionBounds(this.scalePoint(spacer.getBounds()));
        spacer.setWidth((float) (spacer.getWidth() * this.scale));
    }

    @Override
    public void visitLegend(final Legend legend) {
        legend.unionBounds(this.scalePoint(legend.getBounds()));
    }

    /**
     * Every tagged element is visited.
     */
    @Override
    public boolean shouldVisit(final TaggedElement element) {
        return true;
    }

    public void setScaleStrokes(final boolean scaleStrokes) {
        this.scaleStrokes = scaleStrokes;
    }
}
