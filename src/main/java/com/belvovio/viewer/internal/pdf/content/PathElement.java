/*
 * Path node in the content tree: it holds PathBuilder children or nested elements plus paint,
 * matrix and bounds settings, and hands itself to PathVisitor implementations. Static factories
 * build common shapes (triangle, Bezier ellipse, rectangle, line, polygon) by adding one
 * PathBuilder child. During accept, a visitor that is neither a CanvasPainter nor able to handle
 * complex paints has gradient, pattern and tiling fills replaced by a GraphicsState holding
 * generated shapes; any other visitor gets visit, the children, then endVisit.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.runtime.system.Casts;
import com.belvovio.viewer.internal.render.engine.core.runtime.system.drawing.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.Matrix2;

public class PathElement extends ContainerNode implements PaintProvider {
    private TextState path;
    private Brush2 paint;
    private Matrix2 stroke;
    private PathElement parent;
    private int renderMode = 0;

    /**
     * Starts empty; accept passes it to ShapeBuilder as the area for gradient and image fills.
     */
    private RectangleF2 transform = RectangleF2.getEmpty();

    public PathElement() {
    }

    public PathElement(TextState path) {
        this.path = path;
    }

    /**
     * Unlike the TextState form this leaves path null, so isValid stays false until setPath is
     * called.
     */
    public PathElement(RectangleF2 rect) {
        this.addChild(PathBuilder.fromRectangle(rect));
    }

    public TextState getPath() {
        return path;
    }

    public void setPath(TextState path) {
        this.path = path;
    }

    public Brush2 getPaint() {
        return this.paint;
    }

    public void setPaint(Brush2 paint) {
        this.paint = paint;
    }

    /**
     * Returns the Matrix2 stored by setStroke; accept copies it onto generated fill shapes.
     */
    @Override
    public Matrix2 getFillPaint() {
        return this.stroke;
    }

    public void setStroke(Matrix2 stroke) {
        this.stroke = stroke;
    }

    /**
     * Returns the element stored by setParent.
     */
    @Override
    public PathElement getPaintDescriptor() {
        return this.parent;
    }

    public void setParent(PathElement parent) {
        this.parent = parent;
    }

    @Override
    public boolean isValid() {
        return this.getPath() != null;
    }

    public int getRenderMode() {
        return this.renderMode;
    }

    public void setRenderMode(int value) {
        this.renderMode = value;
    }

    @Override
    public void accept(PathVisitor visitor) throws Exception {
        if (shouldIntercept(visitor)) {
            Brush2 paintSource = this.getPaint();
            // Only a non-null LinearGradientBrush2, PatternPaint or TilingBrush paint is
            // rewritten; any other paint falls through to the normal visit below.
            if (paintSource != null &&
                    ((paintSource instanceof LinearGradientBrush2 && !(visitor instanceof CanvasPainter)) ||
                            paintSource instanceof PatternPaint ||
                            paintSource instanceof TilingBrush)) {
                GraphicsState graphicsState;

                // Gradients and tiling brushes are laid out over this element's bounds; a pattern
                // builds from its own style.
                if (paintSource instanceof LinearGradientBrush2) {
                    graphicsState = ShapeBuilder.buildGradientShapes((LinearGradientBrush2) paintSource,
                            this.getTransform());
                } else if (paintSource instanceof PatternPaint) {
                    graphicsState = ShapeBuilder.buildFromStyle((PatternPaint) paintSource);
                } else {
                    graphicsState = ShapeBuilder.buildImageFill((TilingBrush) paintSource, this.getTransform());
                }

                // The wrapper carries this element as content and the generated shapes as its
                // child, so the visitor sees the substitute fill, and the early return skips the
                // plain visit.
                GraphicsState state = new GraphicsState();
                state.setContent(this);
                graphicsState.setColorSpace(this.getFillPaint());

                state.addChild(graphicsState);
                state.accept(visitor);
                return;
            }
        }

        // Order matters to visitors: visit this node, then every child through the base class,
        // then endVisit.
        visitor.visit(this);
        super.accept(visitor);
        visitor.endVisit(this);
    }

    public static PathElement createTriangle(PointF2 p1, PointF2 p2, PointF2 p3) {
        PathElement element = new PathElement();

        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.setFilled(true);
        element.addChild(pathBuilder);

        // Three vertices as a flat x, y array in a filled builder.
        pathBuilder.addChild(new PointPath(new float[]{p1.getX(), p1.getY(),
                p2.getX(), p2.getY(),
                p3.getX(), p3.getY()})
        );

        return element;
    }

    public static PathElement createEllipse(RectangleF2 rect) {
        // Half of the cubic Bezier circle constant, applied to the full width and height.
        float kappa = 0.2761424f;

        PathElement element = new PathElement();
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.setFilled(true);
        element.addChild(pathBuilder);

        // For a 100 by 50 rectangle at the origin, len is about (27.61, 13.81) and c is (50, 25).
        PointF2 len = new PointF2(kappa * rect.getWidth(), kappa * rect.getHeight());
        PointF2 c = new PointF2(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);
        // Thirteen points describe four cubic Bezier arcs that share their end points.
        PointF2[] p = new PointF2[13];
        for (int i = 0; i < 13; i++) {
            p[i] = new PointF2();
        }

        // Points run from the left edge at mid-height (0) to the rect.getY() edge at mid-width
        // (3), the right edge (6), the bottom edge (9) and back to the left (12), with the control
        // points between them offset by len from the centre lines.
        p[0].setX(rect.getX());
        p[1].setX(rect.getX());

        p[11].setX(rect.getX());
        p[12].setX(rect.getX());

        p[5].setX(rect.getRight());
        p[6].setX(rect.getRight());
        p[7].setX(rect.getRight());

        p[2].setX(c.getX() - len.getX());
        p[10].setX(c.getX() - len.getX());
        p[4].setX(c.getX() + len.getX());
        p[8].setX(c.getX() + len.getX());

        p[3].setX(c.getX());
        p[9].setX(c.getX());

        p[2].setY(rect.getY());
        p[3].setY(rect.getY());
        p[4].setY(rect.getY());

        p[8].setY(rect.getBottom());
        p[9].setY(rect.getBottom());
        p[10].setY(rect.getBottom());

        p[7].setY(c.getY() + len.getY());
        p[11].setY(c.getY() + len.getY());

        p[1].setY(c.getY() - len.getY());
        p[5].setY(c.getY() - len.getY());

        p[0].setY(c.getY());
        p[12].setY(c.getY());
        p[6].setY(c.getY());

        // i takes 0, 3, 6 and 9, giving arcs p0 to p3, p3 to p6, p6 to p9 and p9 to p12, and since
        // p12 equals p0 the outline closes; in the 100 by 50 example the first arc runs from (0,
        // 25) through (0, 11.19) and (22.39, 0) to (50, 0).
        for (int i = 0; i < 12; i += 3) {
            Quad quad = new Quad();
            quad.setBottomLeft(p[i + 0]);
            quad.setBottomRight(p[i + 1]);
            quad.setTopRight(p[i + 2]);
            quad.setTopLeft(p[i + 3]);
            pathBuilder.addChild(new BezierSegment(quad));
        }

        return element;
    }

    public static PathElement createFromRect(RectangleF2 rect) {
        PathElement element = new PathElement();
        element.addChild(PathBuilder.fromRectangle(rect));

        return element;
    }

    public static PathElement createLine(PointF2 p1, PointF2 p2) {
        PathElement element = new PathElement();
        element.addChild(PathBuilder.fromLine(p1, p2));

        return element;
    }

    public static PathElement createPolygon(PointF2[] points, boolean closed) {
        PathElement element = new PathElement();
        element.addChild(PathBuilder.fromPoints(points, closed));

        return element;
    }

    public boolean isClosed() {
        // An element with no children is not closed.
        if (this.getChildCount() == 0) {
            return false;
        }

        // Only the last child decides: a PathBuilder answers with its filled flag, a nested
        // element is asked recursively, and anything else counts as open.
        FontVisitable targetNode = this.getChild(this.getChildCount() - 1);
        PathBuilder builder = Casts.tryCast(targetNode, PathBuilder.class);

        if (builder != null) {
            return builder.getFilled();
        }

        PathElement element = Casts.tryCast(targetNode, PathElement.class);

        if (element != null) {
            return element.isClosed();
        }

        return false;
    }

    public RectangleF2 getTransform() {
        return transform;
    }

    public void setTransform(RectangleF2 transform) {
        this.transform = transform;
    }

    private boolean shouldIntercept(PathVisitor visitor) {
        // Visitors that draw on a canvas or support complex paints receive the element unchanged.
        return !(visitor instanceof CanvasPainter) && !visitor.supportsComplexPaints();
    }
}
