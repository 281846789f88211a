/*
 * Multiplies the geometry of an element tree by one factor in place, by overriding visitor hooks.
 * applyScale stores the factor and starts the walk, and each hook then rewrites points, sizes,
 * bounds, radii and transform matrices with that factor. Borders, and the path of a kind-4 effect,
 * are scaled by starting a fresh walk over them from visit. The factor is held as a float field,
 * so it must be set before any hook runs.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.platform.system.graphics.color.FontSpec;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.LinePen;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.PenState;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.RenderState;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ScaleVisitor extends ElementVisitor {
    private float scale;
    private boolean scaleFonts;
    private Dictionary2<FontSpec, FontSpec> fontCache = new Dictionary2<FontSpec, FontSpec>();

    /**
     * The double is narrowed to float. With 0.5, a point (10, 20) becomes (5, 10) and a size 40 x
     * 30 becomes 20 x 15.
     */
    public final void applyScale(Element2 element, double value) {
        setScale((float) value);
        visit(element);
    }

    /**
     * Anchor holds nothing scaled here, but the base walk still visits and scales its children.
     */
    @Override
    public void visitContainer(Anchor container) {
    }

    @Override
    public void visitShape(Shape3 shape) {
        if (shape.getTransform() != null) {
            scaleTransform(shape.getTransform());
        }

        if (shape.getEffect() != null) {
            shape.setEffect(scaleShape(shape.getEffect()));
        }

        if (shape.getBorder() != null) {
            // A border is walked as a separate tree through visit, so its handler restarts from
            // the empty one.
            visit(shape.getBorder());
        }
    }

    /**
     * The origin is scaled along with the size, so the rectangle moves as well as grows. With
     * factor 2, (1, 2, 3, 4) becomes (2, 4, 6, 8).
     */
    public final RectangleF2 scaleBounds(RectangleF2 bounds) {
        return new RectangleF2(bounds.getX() * getScale(), bounds.getY() * getScale(), bounds.getWidth() * getScale(),
                bounds.getHeight() * getScale());
    }

    @Override
    public void visitImage(TextElement2 image) {
        if (image.getBorder() != null) {
            visit(image.getBorder());
        }

        if (image.getTransform() != null) {
            scaleTransform(image.getTransform());
        }

        if (image.getStroke() != null) {
            scaleEffect(image.getStroke());
        }

        // Each value is copied before scaling, and the new object is copied again before it is
        // stored.
        image.setOrigin(scalePoint(image.getOrigin().copy()).copy());
        image.setSize(scaleSize(image.getSize().duplicate()).duplicate());
    }

    @Override
    public void visitCurve(Path2 curve) {
        if (curve.getTransform() != null) {
            scaleTransform(curve.getTransform());
        }

        if (curve.getMatrix() != null) {
            scaleTransform(curve.getMatrix());
        }

        if (curve.getFill() != null) {
            scaleEffect(curve.getFill());
        }

        if (curve.getBorder() != null) {
            visit(curve.getBorder());
        }
    }

    @Override
    public void visitBrush(PathGeometry2 gradient) {
    }

    @Override
    public void visitPolyline(Polyline2 polyline) {
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            // Each point is replaced by index with a new scaled point, so the list keeps its
            // length and order.
            polyline.getPoints().set_Item(i, scalePoint(polyline.getPoints().get_Item(i).copy()).copy());
        }
    }

    @Override
    public void visitPolygon(Polygon2 polygon) {
        // The four corners are scaled one by one into a builder, and the result replaces the
        // polygon's corners as a whole.
        QuadBuilder polygonBuilder = new QuadBuilder();
        polygonBuilder.setTopLeft(scalePoint(polygon.getCorners().getTopLeft().copy()).copy());
        polygonBuilder.setTopRight(scalePoint(polygon.getCorners().getTopRight().copy()).copy());
        polygonBuilder.setBottomRight(scalePoint(polygon.getCorners().getBottomRight().copy()).copy());
        polygonBuilder.setBottomLeft(scalePoint(polygon.getCorners().getBottomLeft().copy()).copy());

        polygon.setCorners(polygonBuilder.build());
    }

    @Override
    public void visitLine(Line2 line) {
        if (line.getShape() != null) {
            line.setShape(scaleShape(line.getShape()));
        }

        line.setOrigin(scalePoint(line.getOrigin().copy()).copy());
        line.setSize(scaleSize(line.getSize().duplicate()).duplicate());
    }

    @Override
    public void visitHeader(Header header) {
        // The scaled point is written into the header's existing location object rather than
        // replacing it.
        header.copyLocationTo(scalePoint(header.getLocation().copy()).copy());
    }

    @Override
    public void visitCaption(Caption caption) {
        caption.setLocation(scalePoint(caption.getLocation().copy()).copy());
    }

    @Override
    public void visitTextStyle(TextStyle text) {
        text.getOffsetInto(scalePoint(text.getOffset().copy()).copy());
        // applyMargin copies the scaled size into the style's existing margin object.
        text.applyMargin(scaleSize(text.getMargin().duplicate()).duplicate());
    }

    @Override
    public void visitArc(Arc arc) {
        arc.getOffsetInto(scalePoint(arc.getOffset().copy()).copy());
        // Only the radius and offset change. With factor 3, a radius of 4 becomes 12.
        arc.setRadius(arc.getRadius() * getScale());
    }

    @Override
    public void visitTextBlock(TextBlock text) {
        text.getOffsetInto(scalePoint(text.getOffset().copy()).copy());
    }

    @Override
    public boolean shouldVisitBookmark(Bookmark bookmark) {
        return true;
    }

    // <editor-fold desc="Private Methods">

    private FontKey scaleShape(FontKey shape) {
        // Builds a new FontKey whose bounds are scaled, keeping the font name and content.
        return new FontKey(scaleBounds(shape.getBounds().copy()).copy(), shape.getFontName(), shape.getContent());
    }

    /**
     * Scales by the factor and then by its reciprocal, each call with a different third argument.
     * For example, factor 4 gives calls with 4 and then 0.25, and a factor of 0 makes the
     * reciprocal infinite.
     */
    private void scaleTransform(Matrix2 matrix) {
        matrix.scale(getScale(), getScale(), 1);
        matrix.scale((float) (1.0 / getScale()), (float) (1.0 / getScale()), 0);
    }

    private void scaleFont(FontSpec font) {
        if (fontCache.containsKey(font)) {
            return;
        }

        fontCache.addItem(font, font);

        if (scaleFonts) {
            font.setSize(font.getSize() * getScale());
        }
    }

    private void scaleEffect(StrokeBase effect) {
        PenState properties = TypeUtil.<PenState>cast(effect, PenState.class);
        // Returns before any change when the cast yields null.
        if (properties == null) {
            return;
        }

        scaleTransform(properties.getProperties());

        // Only kinds 3 and 4 carry geometry of their own that has to be scaled
        switch (effect.getValue()) {
            case 3:
                // Kind 3 is treated as a LinePen whose line-style rectangle is scaled. Kind 4 is
                // treated as a RenderState. Any other kind only has its properties matrix scaled
                // above.
                LinePen pen2 = (LinePen) effect;
                pen2.setLineStyle(scaleBounds(pen2.getLineStyle().copy()).copy());
                break;
            case 4:
                RenderState texture = (RenderState) effect;
                texture.copyOutline(scalePoint(texture.getOutline().copy()).copy());
                // The texture's path is scaled as its own tree through a fresh walk.
                visit(texture.getPath());
                break;
        }
    }

    private void scalePenWidth(StyledPen pen) {
        pen.setWidth(pen.getWidth() * getScale());
    }

    private FloatPoint scalePoint(FloatPoint point) {
        return new FloatPoint(point.getX() * getScale(), point.getY() * getScale());
    }

    private SizeF2 scaleSize(SizeF2 size) {
        return new SizeF2(size.getWidth() * getScale(), size.getHeight() * getScale());
    }

    public final void setScaleFonts(boolean value) {
        scaleFonts = value;
    }

    private float getScale() {
        return scale;
    }

    private void setScale(float value) {
        scale = value;
    }
}
