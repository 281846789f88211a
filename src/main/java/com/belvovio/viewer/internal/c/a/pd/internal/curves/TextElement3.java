/*
 * Represents a styled group of curves, each with a stroke Pen, a Brush2, a paint Matrix2, a level,
 * a layout annotation and a typed parent link. The children added in this class are BezierPath
 * objects or nested TextElement3 objects. The factories wrap one BezierPath made from points, a
 * rectangle or two corners; fromText instead adds one scaled and offset child per glyph of a
 * string. Visitors see the element, then its children, then leave, and both copy and endsWithBreak
 * recurse into nested elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CharMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.GlyphPathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

public class TextElement3 extends CompositeElement implements StyledElement {
    private Pen stroke;
    private Brush2 brush;
    /**
     * Holds a parent link of this class's own type, kept apart from Element2's parent and read
     * through getParent7.
     */
    private TextElement3 parent;
    private Matrix2 paint;
    private int level = 0;
    private Annotation2 layout;

    public TextElement3() {
    }

    public TextElement3(Pen stroke) {
        this.stroke = stroke;
    }

    public static TextElement3 fromPoints(PointF2[] points, boolean closed) {
        TextElement3 element = new TextElement3();
        element.add(BezierPath.fromPointsClosed(points, closed));
        return element;
    }

    public static TextElement3 fromRectangle(Rectangle2 rect) {
        TextElement3 element = new TextElement3();
        element.add(BezierPath.fromRectangle(rect.copy()));
        return element;
    }

    public static TextElement3 fromRectangle(Rectangle2 rect, Pen pen) {
        TextElement3 element = fromRectangle(rect.copy());
        element.setStroke(pen);
        return element;
    }

    public static TextElement3 fromCorners(PointF2 p1, PointF2 p2) {
        TextElement3 element = new TextElement3();
        element.add(BezierPath.fromCorners(p1.copy(), p2.copy()));
        return element;
    }

    public static TextElement3 fromPoint(PointF2 point, Pen pen) {
        // Turns a point into a 2 by 2 square centred on it, so (10, 10) becomes the rectangle at
        // (9, 9) with width and height 2.
        TextElement3 element = fromRectangle(new Rectangle2(point.getX() - 1, point.getY() - 1, 2, 2));
        element.setStroke(pen);
        return element;
    }

    public static TextElement3 fromRun(TextRun run) {
        return fromText(run.getText(), run.getFont());
    }

    public static TextElement3 fromText(String text, TextFontMetrics font) {
        return fromText(text, font, null, null);
    }

    public static TextElement3 fromText(String text, TextFontMetrics font, Brush2 brush, Pen pen) {
        // Glyph outlines are scaled from 20480 font units to the font size: for example, size 12
        // gives a scale of 12 / 20480 ≈ 0.000586.
        float unitsPerEm = 20480;
        float scale = font.getSize() / unitsPerEm;
        if ((pen != null) && (pen.getWidth() != 1)) {
            // Dividing by the scale means that when each glyph's paint matrix scales by the same
            // factor, the stroke comes back to its given width. This changes the caller's Pen
            // object, and a width of exactly 1 is left unchanged.
            pen.setWidth(pen.getWidth() / scale);
        }

        TrueTypeFont trueType = font.getFont();
        CharMapper mapper = new CharMapper(trueType, false);
        for (int i = 0; i < text.length(); i++) {
            // The returned indices are discarded; the point is to call getGlyphIndex for every
            // character before getGlyphPaths is read below.
            mapper.getGlyphIndex(text.charAt(i));
        }

        Dictionary2<Integer, GlyphPathBuilder> glyphPaths = mapper.getGlyphPaths();
        TextElement3 element = new TextElement3();
        float x = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // spaces get no glyph but still advance the pen position
            if (c != ' ') {
                TextElement3 glyph = glyphPaths.get_Item(mapper.getGlyphIndex(c)).buildPath();
                glyph.setBrush(brush);
                glyph.setStroke(pen);
                // Each glyph gets a new matrix of its own, so one glyph's scale and offset never
                // affect another.
                glyph.setPaint(new Matrix2());
                glyph.getPaint().scale(scale, scale, 0);
                glyph.getPaint().translate(x, 20480, 0);
                element.add(glyph);
            }
            // x grows for every character, spaces included, by the glyph's advance times 1024
            // divided by the font's cap height, converted with twentiethPointsToPixels.
            x += UnitConverter.twentiethPointsToPixels(trueType.getGlyphMap().getGlyph(c).getAdvance() * 1024 / trueType.getCapHeight());

        }
        element.setBrush(brush);
        element.setStroke(pen);
        return element;
    }

    public Pen getStroke() {
        return stroke;
    }

    public void setStroke(Pen stroke) {
        this.stroke = stroke;
    }

    public Brush2 getBrush() {
        return brush;
    }

    public void setBrush(Brush2 brush) {
        this.brush = brush;
    }

    @Override
    public TextElement3 getParent7() {
        return parent;
    }

    public void setParent7(TextElement3 parent) {
        this.parent = parent;
    }

    @Override
    public Matrix2 getPaint() {
        return paint;
    }

    public void setPaint(Matrix2 paint) {
        this.paint = paint;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean endsWithBreak() {
        if (getChildCount() == 0) {
            return false;
        }
        // Only the last child decides the result: a closed BezierPath counts as a break, a nested
        // TextElement3 is checked recursively, and any other type gives false.
        Element2 last = getChild(getChildCount() - 1);
        BezierPath path = TypeHelper.tryCast(last, BezierPath.class);
        if (path != null) {
            return path.isClosed();
        }
        TextElement3 inner = TypeHelper.tryCast(last, TextElement3.class);
        if (inner != null) {
            return inner.endsWithBreak();
        }
        return false;
    }

    public Annotation2 getLayout() {
        return layout;
    }

    public void setLayout(Annotation2 layout) {
        this.layout = layout;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
        super.accept(visitor);
        visitor.leave(this);
    }

    public void applyPaint(Matrix2 matrix) {
        // Every child must be a BezierPath here, because a nested TextElement3 child makes this
        // cast throw ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            ((BezierPath) getChild(i)).transform(matrix);
        }
    }

    public TextElement3 copy() {
        TextElement3 element = new TextElement3();
        // The stroke, brush, parent and paint objects are shared with the original, so changing
        // the Matrix2 through one element also changes it for the other.
        element.stroke = stroke;
        element.brush = brush;
        element.parent = parent;
        element.paint = paint;
        element.setLevel(level);
        for (int i = 0; i < getChildCount(); i++) {
            // Children are copied deeply: nested elements recursively and all others through
            // BezierPath.copy, so any other child type fails the cast.
            TextElement3 inner = TypeHelper.tryCast(getChild(i), TextElement3.class);
            if (inner != null) {
                element.add(inner.copy());
            } else {
                element.add(((BezierPath) getChild(i)).copy());
            }
        }
        return element;
    }
}
