/*
 * A path node that groups figures or nested paths as children and carries the pen, brush, fill
 * mode and text style key used to draw them. Static factories build paths from points, rectangles,
 * lines, a single point, a text element's bounds, or glyph outlines. In the glyph factories, each
 * glyph outline becomes a child path with its own matrix that scales font units by font size /
 * 20480 and shifts the glyph by the running advance. Visitors reach the path only while it is
 * visible. copy rebuilds the child tree, and applyColors merges the children's extents into one
 * min/max box.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.EnumUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths3.PathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.CharToGlyphMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.GlyphPathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

/**
 * Contains a series of lines and curves.
 * 
 * 
 */
@MarkerAttribute
public class GraphicsPath2 extends PathShape {
    /**
     * Starts at 0 until setFillMode is called. copy carries it to the clone, and toString prints
     * it through EnumUtils.
     */
    private int fillMode = 0;

    /**
     *       Get or set pen associated with this <i>ApsGraphicsPath</i>.
     */
    private Pen pen;
    /**
     *       Get or set brush associated with this <i>ApsGraphicsPath</i>.
     */
    private Brush2 brush;
    /**
     * Only setTextStyleKey assigns this; copy does not pass it to the clone.
     */
    private TextStyleKey textStyleKey;

    /** 
     Initializes a new instance of GraphicsPath class. 
     
    */
    public GraphicsPath2() {
    }

    /** 
     Initializes a new instance of GraphicsPath class. 
     
     @param pen Pen. 
    */
    public GraphicsPath2(Pen pen) {
        this.pen = pen;
    }    

    /** 
     Gets Pen associated with this <i>GraphicsPath</i>.
     
     @return Pen associated with this <i>GraphicsPath</i>.
    */
    public Pen getPen() {
        return this.pen;
    }

    /** 
     Sets Pen associated with this <i>GraphicsPath</i>.
     
     @param value Pen associated with this <i>GraphicsPath</i>.
    */
    public void setPen(Pen value) {
        this.pen = value;
    }

    /** 
     Gets Brush associated with this <i>GraphicsPath</i>. 
     
     @return Brush associated with this <i>GraphicsPath</i>.
    */
    public Brush2 getBrush() {
        return this.brush;
    }

    /** 
     Sets Brush associated with this <i>GraphicsPath</i>. 
     
     @param value Brush associated with this <i>GraphicsPath</i>.
    */
    public void setBrush(Brush2 value) {
        this.brush = value;
    }

    /** 
     Gets the fill mode of this <i>GraphicsPath</i>. 
     
     @return The fill mode of this <i>GraphicsPath</i>.
    */
    public int getFillMode() {
        return this.fillMode;
    }

    /** 
     Sets the fill mode of this <i>GraphicsPath</i>. 
     
     @param value The fill mode of this <i>GraphicsPath</i>.
    */
    public void setFillMode(int value) {
        this.fillMode = value;
    }

    /** 
     Gets a value indicating whether this <i>GraphicsPath</i> is closed. 
     
     @return bool value.
    */
    public boolean isClosed() {
        // An empty path counts as not closed.
        if (this.getChildCount() == 0) {
            return false;
        }

        // Only the last child decides the result, so earlier figures may be open or closed. A
        // nested path recurses into its own last child, and any other child type falls through to
        // false.
        ContentNode childs = this.getChild(this.getChildCount() - 1);
        {
            PathFigure2 upe = TypeHelper.cast(childs, PathFigure2.class);
            if (upe != null) {
                return upe.isClosed();
            } else
            {
                GraphicsPath2 upe2 = TypeHelper.cast(childs, GraphicsPath2.class);
                if (upe2 != null) {
                    return upe2.isClosed();
                }
            }
        }
        return false;
    }

    public TextStyleKey getTextStyleKey() {
        return textStyleKey;
    }

    /** 
     Sets the text style key.
     
     @param value The text style key.
    */
    public void setTextStyleKey(TextStyleKey value) {
        this.textStyleKey = value;
    }

    @Override
    public void accept(GraphicsVisitor visitor) {
        // An invisible path produces no visit or leave call at all, so nothing below it is
        // reached.
        if (this.isVisible()) {
            visitor.visit(this);
            super.accept(visitor);
            visitor.leave(this);
        }
    }

    public static GraphicsPath2 fromPoints(FloatPoint[] points, boolean close) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addChild(PathFigure2.fromPoints(points, close));
        return path;
    }

    public static GraphicsPath2 fromRectangle(RectangleF2 rect) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addChild(PathFigure2.fromRectangle(rect));
        return path;
    }

    public static GraphicsPath2 fromRectangleWithPen(RectangleF2 rect, Pen pen) {
        GraphicsPath2 path = fromRectangle(rect.copy());
        path.pen = pen;
        return path;
    }

    public static GraphicsPath2 fromLine(FloatPoint p0, FloatPoint p1) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addChild(PathFigure2.fromLine(p0, p1));
        return path;
    }

    public static GraphicsPath2 fromPointWithPen(FloatPoint p0, Pen pen) {
        // A point is drawn as a 2 by 2 square centred on it. For example, (10,5) gives a rectangle
        // at (9,4) with corners up to (11,6).
        GraphicsPath2 path = fromRectangle(new RectangleF2(p0.getX() - 1, p0.getY() - 1, 2, 2));
        path.pen = pen;
        return path;
    }

    public static GraphicsPath2 fromShape(TextElement2 shape) {
        // The text element is represented only by its bounding rectangle, stroked with the
        // element's pen.
        return fromRectangleWithPen(shape.getBounds(), shape.getPen());
    }

    public static GraphicsPath2 fromGlyphIndices(int[] glyphs, Font2 font, Brush2 brush, Pen pen) {
        // Maps the 20480-unit glyph grid to the font size. A 12-point font gives 12/20480 ≈
        // 0.000586.
        float coef = font.getSize() / 20480.0f;
        if (pen != null) {
            // The caller's pen is changed in place. Its width is divided by coef because each
            // glyph path is scaled by coef, so the stroke keeps its width after scaling. For
            // example, width 2 at size 12 becomes 2 × 20480 / 12 ≈ 3413.3. A width of exactly 1 is
            // left as is.
            if (pen.getWidth() != 1.0f) {
                pen.setWidth(pen.getWidth() / coef);
            }
        }

        FontInfo info = font.getFontInfo();
        CharToGlyphMapper mapper = new CharToGlyphMapper(info, false);
        // Every glyph id must be registered before getGlyphs is read, otherwise its builder is
        // missing from the map.
        for (int glyph : glyphs) {
            mapper.registerGlyphId(glyph);
        }

        AttributeMap glyphsMap = mapper.getGlyphs();
        GraphicsPath2 result = new GraphicsPath2();

        float xDelta = 0.0f;

        for (int i = 0; i < glyphs.length; i++) {
            // The builder is looked up by position key i + 1, not by the glyph id itself.
            GraphicsPath2 path = ((GlyphPathBuilder) glyphsMap.get(i + 1)).buildPath();
            path.brush = brush;
            path.pen = pen;

            Matrix2 matrix = new Matrix2();
            path.setTransform(matrix);
            matrix.scale(coef, coef, 0);
            matrix.translate(xDelta, 0.0f, 0);

            result.addChild(path);

            // The advance is measured for every glyph except the last, since no glyph follows it.
            if (i < glyphs.length - 1) {
                ShapeTransformVisitor transformVisitor = new ShapeTransformVisitor();
                xDelta += transformVisitor.measure(path).getAdvance();
            }
        }

        // The parent path gets the same brush and pen as every child glyph path.
        result.brush = brush;
        result.pen = pen;

        return result;
    }

    public static GraphicsPath2 fromText(String content, Font2 font, Brush2 brush, Pen pen) {
        float coef = font.getSize() / 20480.0f;
        if (pen != null) {
            if (pen.getWidth() != 1.0f) {
                pen.setWidth(pen.getWidth() / coef);
            }
        }

        FontInfo info = font.getFontInfo();

        CharToGlyphMapper mapper = new CharToGlyphMapper(info, false);
        // The first pass only registers each character's glyph, so that getGlyphs holds every
        // builder before the drawing loop reads it.
        for (int i = 0; i < content.length(); i++) {
            mapper.getGlyphId(content.charAt(i));
        }

        AttributeMap glyphs = mapper.getGlyphs();
        GraphicsPath2 result = new GraphicsPath2();

        float xDelta = 0;

        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            // Spaces and non-breaking spaces add no outline, but they still move xDelta forward
            // below.
            if (ch != ' ' && ch != (char) 160) // Unicode non-breaking space
            {
                // Unlike fromGlyphIndices, the builder is found by the character's glyph id.
                GraphicsPath2 path = ((GlyphPathBuilder) glyphs.get(mapper.getGlyphId(ch))).buildPath();
                path.brush = brush;
                path.pen = pen;
                path.setTransform(new Matrix2());
                path.getTransform().scale(coef, coef, 0);
                // Moves the glyph by the running xDelta and by a fixed 20480 on y, the same grid
                // that coef is based on.
                path.getTransform().translate(xDelta, 20480.0f, 0);
                result.addChild(path);
            }

            // Rescales the advance width from units-per-em to 1024 units and rounds it. For
            // example, an advance of 500 with 1000 units per em adds 512.
            xDelta += (float) MathUtil.round(1.0 * (1 << 10) * info.getCmap().getMetrics(ch).getAdvanceWidth() / info.getUnitsPerEm());
        }

        result.brush = brush;
        result.pen = pen;

        return result;
    }


    /**
     * With a null pen, fromText skips the width adjustment and the glyphs get neither brush nor
     * pen.
     */
    public static GraphicsPath2 fromTextWithDefaults(String content, Font2 font) {
        return fromText(content, font, null, null);
    }

    /** 
     Applies transformation matrix to this path.
     
     @param matrix Transformation matrix.
    */
    public void applyTransform(Matrix2 matrix) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must be a PathFigure2 here; a nested path child makes this cast throw
            // ClassCastException.
            PathFigure2 figure = (PathFigure2) this.getChild(i);

            figure.applyTransform(matrix);
        }
    }

    public GraphicsPath2 copy() {
        GraphicsPath2 clone = new GraphicsPath2();
        clone.pen = this.pen;
        clone.brush = this.brush;
        clone.container = this.container;
        clone.transform = this.transform;
        clone.fillMode = this.fillMode;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child is rebuilt through copySegment. Pen, brush, container and transform are
            // assigned by reference, not copied.
            clone.addChild(copySegment(this.getChild(i)));
        }

        return clone;
    }

    @Override
    public void applyColors(FloatPoint[] location, FloatPoint[] size, Matrix2 matrix) {
        // Scratch holders reused across children to carry each child's extent out of its
        // applyColors call.
        FloatPoint loc = new FloatPoint(0, 0);
        FloatPoint sz = new FloatPoint(0, 0);

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            // One-element arrays act as out parameters. The child may replace or mutate the
            // element, so the result is read back from the array.
            FloatPoint[] p1 = new FloatPoint[]{loc};
            FloatPoint[] p2 = new FloatPoint[]{sz};

            this.getChild(i).applyColors(p1, p2, matrix);

            p1[0].copyTo(loc);
            p2[0].copyTo(sz);

            // The first child seeds the result, and later children only widen it: the minimum for
            // location, the maximum for size. For example, (2,3)/(10,8) followed by (1,5)/(12,6)
            // gives location (1,3) and size (12,8). With no children, the caller's values are left
            // untouched.
            if (i == 0) {
                location[0].setX(loc.getX());
                location[0].setY(loc.getY());
                size[0].setX(sz.getX());
                size[0].setY(sz.getY());
            } else {
                if (location[0].getX() > loc.getX()) {
                    location[0].setX(loc.getX());
                }

                if (location[0].getY() > loc.getY()) {
                    location[0].setY(loc.getY());
                }

                if (size[0].getX() < sz.getX()) {
                    size[0].setX(sz.getX());
                }

                if (size[0].getY() < sz.getY()) {
                    size[0].setY(sz.getY());
                }
            }
        }
    }

    @Override
    public String toString() {
        // Placeholders {0} to {2} receive the pen, the brush and the fill mode name.
        return StringUtils.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"", this.getPen(),
                this.getBrush(), EnumUtils.toString(EnumUtils.class, this.fillMode));
    }

    private static ContentNode copySegment(ContentNode segment) {
        // Any child that is not a PathFigure2 is treated as a nested GraphicsPath2; other types
        // throw ClassCastException on the cast.
        PathFigure2 pf = TypeHelper.cast(segment, PathFigure2.class);
        if (pf != null) {
            return pf.copy();
        }
        return ((GraphicsPath2) segment).copy();
    }
}
