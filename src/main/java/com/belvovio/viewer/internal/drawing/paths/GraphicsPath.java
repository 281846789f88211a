package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphMapper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphOutlineBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.Glyph;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.core.shared.engine.internal.patterns.BigNumber;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.render.shapes.TransformableNode;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Represents a vector item that consists of lines and curves.
 */
@Marker
public class GraphicsPath extends TransformableNode {

    /**
     * Gets or sets a pen.
     */
    private Pen pen;
    /**
     * Gets or sets a brush.
     */
    private Brush2 brush;
    /**
     * Gets the fill mode.
     */
    private int fillMode = 0;
    private TextStyle clip;

    /**
     * Initializes a new instance of the {@link GraphicsPath} class.
     */
    public GraphicsPath() {
    }

    /**
     * Initializes a new instance of the {@link GraphicsPath} class.
     *
     * @param pen A pen.
     */
    public GraphicsPath(Pen pen) {
        this.pen = pen;

    }

    /**
     * Gets or sets the pen.
     *
     * @return The pen.
     */
    public Pen getPen() {
        return pen;
    }

    /**
     * Gets or sets the pen.
     *
     * @param value The pen.
     */
    public void setPen(Pen value) {
        pen = value;
    }

    /**
     * Gets or sets the brush.
     *
     * @return The brush.
     */
    public Brush2 getBrush() {
        return brush;
    }

    /**
     * Gets or sets the brush.
     *
     * @param value The brush.
     */
    public void setBrush(Brush2 value) {
        brush = value;
    }

    /**
     * Gets the fill mode.
     *
     * @return The fill mode.
     */
    public int getFillMode() {
        return fillMode;
    }

    /**
     * Sets the fill mode.
     *
     * @param value The fill mode.
     */
    public void setFillMode(int value) {
        fillMode = value;
    }

    /**
     * Gets a value indicating whether the path is closed.
     *
     * @return <value>True</value> if the path is closed; otherwise, <value>False</value>.
     */
    public boolean isClosed() {
        // An empty path counts as open. Only the last child decides, and a nested path is checked
        // recursively through its own last child.
        if (getCount() == 0)
            return false;

        Node2 segment = getItem(getCount() - 1);
        Figure figure = TypeHelper.safeCast(segment, Figure.class);
        if (figure != null)
            return figure.isClosed();

        GraphicsPath path = TypeHelper.safeCast(segment, GraphicsPath.class);
        return (path != null) && path.isClosed();
    }

    /**
     * Gets or sets the clip region.
     *
     * @return The clip region.
     */
    public TextStyle getClip() {
        return clip;
    }

    /**
     * Gets or sets the clip region.
     *
     * @param value The clip region.
     */
    public void setClip(TextStyle value) {
        clip = value;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        // visit and visitEnd bracket the children. An invisible path skips all three calls.
        if (isVisible()) {
            visitor.visit(this);
            super.accept(visitor);
            visitor.visitEnd(this);
        }
    }

    /**
     * Creates a {@link GraphicsPath} with the specified points.
     *
     * @param points The points.
     * @param close  if set to <value>True</value> closes the path.
     * @return The created {@link GraphicsPath} object.
     */
    public static GraphicsPath fromPoints(FloatPoint[] points, boolean close) {
        GraphicsPath path = new GraphicsPath();
        path.add(Figure.fromPointsClosed(points, close));
        return path;
    }

    /**
     * Creates a closed {@link GraphicsPath} with specified rectangle.
     *
     * @param r The rectangle.
     * @return The created {@link GraphicsPath} object.
     */
    @SuppressWarnings("WeakerAccess")
    public static GraphicsPath fromRectangle(RectF r) {
        GraphicsPath path = new GraphicsPath();
        path.add(Figure.fromRectangle(r));
        return path;
    }

    /**
     * Creates a closed {@link GraphicsPath} with the specified rectangle and pen.
     *
     * @param r   The rectangle.
     * @param pen A pen.
     * @return The created {@link GraphicsPath} object.
     */
    @SuppressWarnings("WeakerAccess")
    public static GraphicsPath fromRectangleStyled(RectF r, Pen pen) {
        // The rectangle is copied before use, so the caller's RectF is never referenced by the
        // figure.
        GraphicsPath path = GraphicsPath.fromRectangle(r.copy());
        path.pen = pen;

        return path;
    }

    /**
     * Creates a {@link GraphicsPath} with the specified line.
     *
     * @param a The first point.
     * @param b The second point.
     * @return The created {@link GraphicsPath} object.
     */
    @SuppressWarnings("WeakerAccess")
    public static GraphicsPath fromLine(FloatPoint a, FloatPoint b) {
        GraphicsPath path = new GraphicsPath();
        path.add(Figure.fromLine(a, b));
        return path;
    }

    /**
     * Creates a closed {@link GraphicsPath} with the specified point and pen.
     *
     * @param point A point.
     * @param pen   A pen.
     * @return The created {@link GraphicsPath} object.
     */
    @SuppressWarnings("WeakerAccess")
    public static GraphicsPath fromPointCircle(FloatPoint point, Pen pen) {
        // Builds a closed 2 × 2 square centred on the point. For example, (5, 5) gives the
        // rectangle (4, 4, 2, 2).
        GraphicsPath path = fromRectangle(
                new RectF(point.getX() - 1, point.getY() - 1, 2, 2));
        path.pen = pen;

        return path;
    }

    /**
     * Creates a path from the specified {@link TextItem} object.
     *
     * @param text The text item.
     * @return The created path.
     */
    public static GraphicsPath fromGeometry(TextItem text) {
        return fromTextWithFont(text.getText(), text.getFont());
    }

    /**
     * Creates a glyph path from the specified glyph indexes with given font and coloured brush.
     *
     * @param glyphs The glyphs.
     * @param font   The font.
     * @param brush  The coloured brush.
     * @param pen    The coloured pen.
     * @return The {@link GraphicsPath} object.
     */
    public static GraphicsPath fromGlyphIndices(int[] glyphs, TextFont font, Brush2 brush, Pen pen) {
        // Each glyph matrix scales by this coefficient. For example, a size of 10.24 gives 10.24 /
        // 20480 = 0.0005.
        final float fontSizeCoeff = font.getSize() / 20480.0f;
        // The width is divided by the coefficient so the later scale brings the stroke back to its
        // width. For example, 2 / 0.0005 = 4000, and 4000 × 0.0005 = 2. This changes the caller's
        // Pen object, and a width of exactly 1 is left as is.
        if (pen != null && pen.getWidth() != 1) {
            pen.setWidth(pen.getWidth() / fontSizeCoeff);
        }

        FontInfo fontInfo = font.getTrueTypeFont();
        GlyphMapper mapper = new GlyphMapper(fontInfo, false);
        for (int glyph : glyphs) {
            mapper.addGlyphIndex(glyph);
        }

        // Glyphs must all be added before the cmap is built. The loop below reads the outline for
        // the i-th glyph under key i + 1.
        Hashtable2 map = mapper.buildCmap();

        GraphicsPath result = new GraphicsPath();
        float advanceWidth = 0;

        for (int i = 0; i < glyphs.length; i++) {
            GraphicsPath glyphPath = ((GlyphOutlineBuilder) map.getItem(i + 1)).buildPath();
            glyphPath.brush = brush;
            glyphPath.pen = pen;

            // The matrix is attached first and then changed in place: it is scaled, then shifted
            // right by the advance of the glyphs before it.
            Matrix2 matrix = new Matrix2();
            glyphPath.setMatrix(matrix);
            matrix.scale(fontSizeCoeff, fontSizeCoeff, 0);
            matrix.translate(advanceWidth, 0, 0);
            result.add(glyphPath);

            // No advance is measured after the last glyph, since nothing is placed after it.
            if (i < glyphs.length - 1)
                advanceWidth +=
                        new RenderVisitor().computeMatrix(glyphPath).getWidth();
        }

        // The group gets the same brush and pen as each glyph path.
        result.brush = brush;
        result.pen = pen;

        return result;
    }


    /**
     * Creates a glyph path from the specified text with given font and coloured brush.
     *
     * @param text  The text.
     * @param font  The font.
     * @param brush The coloured brush.
     * @param pen   The coloured pen.
     * @return The {@link GraphicsPath} object.
     */
    @SuppressWarnings("WeakerAccess")
    public static GraphicsPath fromText(String text, TextFont font, Brush2 brush, Pen pen) {
        // The same coefficient and pen-width scaling as fromGlyphIndices. The caller's pen is
        // changed here too.
        final float fontSizeCoeff = font.getSize() / 20480.0f;
        if (pen != null && pen.getWidth() != 1) {
            pen.setWidth(pen.getWidth() / fontSizeCoeff);
        }

        FontInfo fontInfo = font.getTrueTypeFont();
        GlyphMapper mapper = new GlyphMapper(fontInfo, false);
        // This first pass only registers every character with the mapper, so the cmap built next
        // covers the whole text. The returned indices are ignored here.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            mapper.getGlyphIndex(ch);
        }

        Hashtable2 cmap = mapper.buildCmap();

        GraphicsPath result = new GraphicsPath();
        float advanceWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Ordinary and no-break spaces produce no outline, but the advance below still moves
            // past them.
            if (ch != ' ' && ch != '\u00a0') {
                int glyphIndex = mapper.getGlyphIndex(ch);
                GraphicsPath glyphPath = null;
                if (glyphIndex != -1) {
                    glyphPath = ((GlyphOutlineBuilder) cmap.getItem(glyphIndex)).buildPath();
                }

                // A character without a glyph index gets an empty path, which still carries the
                // brush, pen and position.
                if (glyphPath == null)
                    glyphPath = new GraphicsPath();

                glyphPath.brush = brush;
                glyphPath.pen = pen;

                glyphPath.setMatrix(new Matrix2());
                glyphPath.getMatrix().scale(fontSizeCoeff, fontSizeCoeff, 0);
                glyphPath.getMatrix().translate(advanceWidth, 20480, 0);
                result.add(glyphPath);
            }

            // The advance grows only for characters whose glyph the font face has. It is the glyph
            // advance width × 1024 / the font weight, rounded through pointsToTwentiethsRounded.
            Glyph glyph = fontInfo.getFontFace().getGlyph(ch);
            if (glyph != null)
                advanceWidth += (float) UnitConverter.pointsToTwentiethsRounded(
                        glyph.getAdvanceWidth() * 1024.0 / fontInfo.getWeight());
        }

        result.brush = brush;
        result.pen = pen;
        return result;
    }

    /**
     * Creates a glyph path from the specified text with given font.
     *
     * @param text A text.
     * @param font A font.
     * @return The created {@link GraphicsPath} object.
     */
    public static GraphicsPath fromTextWithFont(String text, TextFont font) {
        return fromText(text, font, null, null);
    }

    /**
     * Renders the path by the specified matrix.
     *
     * @param matrix The matrix.
     */
    public void render(Matrix2 matrix) {
        // Each child must be a Figure. A nested GraphicsPath child fails the cast. Rendering
        // transforms the figures' stored points in place.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Figure segment = (Figure) getItem(i);
            segment.render(matrix);
        }
    }

    /**
     * Clones this instance.
     *
     * @return The cloned instance.
     */
    public GraphicsPath copy() {
        // Pen, brush, paint and matrix are shared with the clone by reference. Only the child
        // segments are copied.
        GraphicsPath clone = new GraphicsPath();
        clone.pen = pen;
        clone.brush = brush;
        clone.paint = paint;
        clone.matrix = matrix;
        clone.fillMode = fillMode;

        int count = getCount();
        for (int i = 0; i < count; i++) {
            clone.add(copySegment(getItem(i)));
        }

        return clone;
    }

    /**
     * Prepares this instance for rendering.
     *
     * @param min    The minimum rendering points.
     * @param max    The maximum rendering points.
     * @param matrix The matrix.
     */
    @Override
    public void prepare(FloatPoint[] min, FloatPoint[] max, Matrix2 matrix) {
        FloatPoint start = new FloatPoint(0, 0);
        FloatPoint end = new FloatPoint(0, 0);

        // Each child may replace the point objects it is handed, hence the one-element arrays. The
        // results are copied back into start and end.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            FloatPoint[] startRef = {start};
            FloatPoint[] endRef = {end};
            getItem(i).prepare(startRef, endRef, matrix);
            startRef[0].copyTo(start);
            endRef[0].copyTo(end);

            // The first child seeds min and max. Later children compare against those values.
            if (i == 0) {
                min[0].setX(start.getX());
                min[0].setY(start.getY());
                max[0].setX(end.getX());
                max[0].setY(end.getY());
            } else {
                if (min[0].getX() > start.getX()) min[0].setX(start.getX());
                if (min[0].getY() > start.getY()) min[0].setY(start.getY());
                if (max[0].getX() < end.getX()) max[0].setX(end.getX());
                if (max[0].getY() < end.getY()) max[0].setY(end.getY());
            }
        }
    }

    @Override
    public String toString() {
        return StringHelper.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"",
                new Object[]{this.getPen(), this.getBrush(), BigNumber.toString(BigNumber.class, this.fillMode)});
    }

    /**
     * Any child that is not a Figure is taken to be a GraphicsPath, and the cast throws for
     * anything else.
     */
    private static Node2 copySegment(Node2 segment) {
        Figure figure = TypeHelper.safeCast(segment, Figure.class);
        if (figure != null)
            return figure.copy();

        return ((GraphicsPath) segment).copy();
    }

}
