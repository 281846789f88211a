/*
 * Multiplies the geometry of an element tree by one factor. Point, rectangle, size and span values
 * are replaced with new scaled objects, while strokes, fonts, matrices and brush handles are
 * changed in place. applyScale stores the factor and starts the walk through the root's accept;
 * the chained next nodes and pattern-brush nodes are followed from here. The font cache lasts for
 * the whole life of the instance, so a second applyScale call leaves any font seen earlier
 * unscaled. Font sizes change only when setScaleStrokes(true) was called, while stroke widths are
 * always scaled.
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

import java.util.HashMap;
import java.util.Map;

public class ScaleTransformer extends NodeVisitor {
    private float factor;
    private Map<TextFont, TextFont> cache = new HashMap<TextFont, TextFont>();
    private boolean scaleStrokes;

    public void applyScale(Element2 root, double scale) {
        setFactor((float) scale);
        root.accept(this);
    }

    /**
     * Nothing on the path object itself is scaled; its segment points are handled in visitGraphic
     * and visitSpan.
     */
    @Override
    public void visitFrame(PathGeometry2 shape) {
    }

    @Override
    public void visitContainer(GroupNode shape) {
        if (shape.getTransform() != null) {
            scaleMatrix(shape.getTransform());
        }

        if (shape.getDecoration() != null) {
            shape.setDecoration(scaleLayout(shape.getDecoration()));
        }

        if (shape.getNext() != null) {
            shape.getNext().accept(this);
        }
    }

    /**
     * Every component is multiplied, so the rectangle scales about the origin; with factor 2, (1,
     * 2, 3, 4) becomes (2, 4, 6, 8).
     */
    public Rectangle2 scaleRect(Rectangle2 r) {
        return new Rectangle2(
                r.getX() * getFactor(),
                r.getY() * getFactor(),
                r.getWidth() * getFactor(),
                r.getHeight() * getFactor());
    }

    @Override
    public void visitText(TextElement2 shape) {
        if (shape.getNext() != null) {
            shape.getNext().accept(this);
        }

        if (shape.getTransform() != null) {
            scaleMatrix(shape.getTransform());
        }

        if (shape.getFont() != null) {
            scaleGlyph(shape.getFont());
        }

        // Bounds and margins are replaced with new scaled values rather than changed in place.
        shape.applyBounds(scalePoint(shape.getBounds().copy()).copy());
        shape.applyMargins(scaleSize(shape.getMargins().copy()).copy());
    }

    /**
     * Nothing on a ShapeElement is scaled here.
     */
    @Override
    public void visitBegin(ShapeElement shape) {
    }

    @Override
    public boolean visitShape(ByteRecord shape) {
        return true;
    }

    @Override
    public void visitOutline(GraphicNode shape) {
        if (shape.getTransform() != null) {
            scaleMatrix(shape.getTransform());
        }

        if (shape.getStroke() != null) {
            scaleStroke(shape.getStroke());
        }

        if (shape.getFill() != null) {
            scaleContent(shape.getFill());
        }

        if (shape.getNext() != null) {
            shape.getNext().accept(this);
        }
    }

    @Override
    public void visitGraphic(PolylinePath shape) {
        for (int i = 0; i < shape.getPoints().size(); i++) {
            // Each list entry is replaced with a new scaled point at the same index.
            shape.getPoints().set(i, scalePoint(shape.getPoints().get(i).copy()).copy());
        }
    }

    @Override
    public void visitSpan(FormElement shape) {
        // The span's shape is rebuilt from its four scaled control points and set back as a whole.
        AllocatorFactory pathSegment = new AllocatorFactory();
        pathSegment.setFirst(scalePoint(shape.getShape().getFirst().copy()).copy());
        pathSegment.setSecond(scalePoint(shape.getShape().getSecond().copy()).copy());
        pathSegment.setThird(scalePoint(shape.getShape().getThird().copy()).copy());
        pathSegment.setFourth(scalePoint(shape.getShape().getFourth().copy()).copy());
        shape.setShape(pathSegment.build());
    }

    @Override
    public void visitMarker(Page2 shape) {
        if (shape.getLayout() != null) {
            shape.setLayout(scaleLayout(shape.getLayout()));
        }

        shape.setPosition(scalePoint(shape.getPosition().copy()).copy());
        shape.setSize(scaleSize(shape.getSize().copy()).copy());
    }

    private ConnectionState scaleLayout(ConnectionState layout) {
        // Only the rectangle is scaled; the offset is passed through unchanged.
        return new ConnectionState(scaleRect(layout.getRect().copy()).copy(), layout.getOffset());
    }

    private void scaleMatrix(Matrix2 i) {
        i.scale(getFactor(), getFactor(), 1);
        i.scale((float)(1.0 / getFactor()), (float)(1.0 / getFactor()), 0);
    }

    // each font is scaled only once, even when shared by several elements
    private void scaleGlyph(TextFont font) {
        // Fonts are keyed in a map that this instance never clears, so the skip also holds across
        // later applyScale calls.
        if (cache.containsKey(font)) return;
        cache.put(font, font);

        // scaleStrokes starts out false, so font sizes stay as they are unless it is turned on.
        if (scaleStrokes) {
            font.setSize(font.getSize() * getFactor());
        }
    }

    /**
     * Dispatches on the same handle codes as BoundsCalculator. For a pattern brush, the node
     * behind it is walked too, so its geometry is scaled along with the offset.
     */
    private void scaleContent(ScaledHandle content) {
        Container2 handler = TypeCast.cast(content, Container2.class);

        if (handler == null) {
            return;
        }

        scaleMatrix(handler.getHandler());
        switch (content.getHandle()) {
            case 3:
                StyledBrush rectHandle = (StyledBrush) content;

                rectHandle.applyTo(scaleRect(rectHandle.getCanvas().copy()).copy());
                break;
            case 5:
                OffsetBrush patternHandle = (OffsetBrush) content;
                patternHandle.setOffset(scalePoint(patternHandle.getOffset().copy()).copy());
                patternHandle.getNode().accept(this);
                break;
        }
    }

    private void scaleStroke(BrushInfo stroke) {
        // Scaled on every visit, whatever the value of scaleStrokes.
        stroke.setWidth(stroke.getWidth() * getFactor());
    }

    private FloatPoint scalePoint(FloatPoint point) {
        return new FloatPoint(point.getX() * getFactor(), point.getY() * getFactor());
    }

    private SizeF2 scaleSize(SizeF2 sizeF2) {
        return new SizeF2(sizeF2.getWidth() * getFactor(), sizeF2.getHeight() * getFactor());
    }

    /**
     * In this class the flag only controls whether font sizes are scaled.
     */
    public void setScaleStrokes(boolean value) {
        scaleStrokes = value;
    }

    private float getFactor() {
        return factor;
    }

    private void setFactor(float value) {
        factor = value;
    }
}
