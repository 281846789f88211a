/*
 * Represents a drawable path as a tree whose children are ClosedShape figures or nested Path2
 * paths, carrying a pen, brush, fill mode and mask for whatever visits it. Most factories wrap a
 * single ClosedShape; the text and glyph factories build one child Path2 per glyph from the font's
 * outlines, each with its own scale-and-offset matrix. Bounds merge the children's bounds, cloning
 * copies the child tree, and isClosed looks only at the last child, descending through nested
 * paths.
 */
package com.belvovio.viewer.internal.engines.render.ps.internal.aps;

import com.belvovio.viewer.internal.c.a.ps.internal.paths.TransformedPath;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.Font2;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.GlyphMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.GlyphPathBuilder;
import com.belvovio.viewer.internal.engines.render.ps.internal.truetype.TrueTypeFont;
import com.belvovio.viewer.internal.engines.render.ps.internal.collections.ObjectTable;
import com.belvovio.viewer.internal.engines.render.ps.internal.math.MathFunctions;
import com.belvovio.viewer.internal.engines.render.ps.internal.enums.EnumBase;
import com.belvovio.viewer.internal.engines.render.ps.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.engines.render.ps.common.PublicApi;

@PublicApi
public class Path2 extends TransformedPath {
    private MatrixData pen;
    private Brush2 brush;
    private int fillMode;
    private BigNumber mask;

    public Path2() {
        this.fillMode = 0;
    }

    public Path2(MatrixData pen) {
        this.fillMode = 0;
        this.pen = pen;
    }

    public MatrixData getPen() {
        return this.pen;
    }

    public void setPen(MatrixData value) {
        this.pen = value;
    }

    public Brush2 getBrush() {
        return this.brush;
    }

    public void setBrush(Brush2 value) {
        this.brush = value;
    }

    public int getFillMode() {
        return this.fillMode;
    }

    public void setFillMode(int value) {
        this.fillMode = value;
    }

    /**
     * Only the last child decides: a trailing ClosedShape reports its flag, a trailing Path2 is
     * asked recursively, and no children or any other child type gives false.
     */
    public boolean isClosed() {
        ClosedShape closedShape;
        if (this.getChildCount() == 0) {
            return false;
        } else {
            Comparison parent;
            if ((closedShape = TypeHelper.as(parent = this.getChild(this.getChildCount() - 1), ClosedShape.class)) != null) {
                return closedShape.isClosed();
            } else {
                Path2 pathElement;
                return (pathElement = TypeHelper.as(parent, Path2.class)) != null ? pathElement.isClosed() : false;
            }
        }
    }

    public BigNumber getMask() {
        return this.mask;
    }

    public void setMask(BigNumber value) {
        this.mask = value;
    }

    @Override
    public void accept(ItemCollection3 visitor) {
        if (this.shouldRender()) {
            visitor.enter(this);
            super.accept(visitor);
            visitor.leave(this);
        }

    }

    public static Path2 createFromPoints(PointF2[] points, boolean closed) {
        Path2 path = new Path2();
        path.addChild(ClosedShape.fromPointsClosed(points, closed));
        return path;
    }

    public static Path2 fromRectangle(ColorValue rectangle) {
        Path2 path = new Path2();
        path.addChild(ClosedShape.fromRectangleShape(rectangle));
        return path;
    }

    public static Path2 fromRectangleWithPen(ColorValue rect, MatrixData pen) {
        // The rectangle is copied before use, while the pen is assigned as given.
        Path2 path = fromRectangle(rect.copy());
        path.pen = pen;
        return path;
    }

    public static Path2 fromLine(PointF2 from, PointF2 to) {
        Path2 path = new Path2();
        path.addChild(ClosedShape.fromLineSegment(from, to));
        return path;
    }

    public static Path2 fromPointMarker(PointF2 pt, MatrixData pen) {
        // Passes x − 1, y − 1 and 2, 2 to the rectangle, so the marker's size does not depend on
        // the pen width.
        Path2 path = fromRectangle(new ColorValue(pt.getX() - 1.0F, pt.getY() - 1.0F, 2.0F, 2.0F));
        path.pen = pen;
        return path;
    }

    public static Path2 fromPathData(PairOperandsB data) {
        return createFromPoints(data.getPoints(), data.isClosed());
    }

    public static Path2 fromGlyphIndices(int[] glyphIndices, Font2 font, Brush2 brush, MatrixData pen) {
        float size = font.getSize();
        float unitsPerEm = (float) 20480;
        // ratio maps the fixed 20480 units to the font size; a size of 20.48 gives 0.001.
        float ratio = size / unitsPerEm;
        // The width is divided by ratio to offset the ratio scale each glyph matrix applies; width
        // 2 at ratio 0.001 becomes 2000. The caller's pen object is changed in place, and a width
        // of exactly 1 is left as it is.
        if (pen != null && pen.getWidth() != 1.0F) {
            pen.setWidth(pen.getWidth() / ratio);
        }

        TrueTypeFont ttfFont = font.getTrueTypeFont();
        GlyphMapper mapper = new GlyphMapper(ttfFont, false);

        // Registers each glyph with the mapper before buildCmap; the loop below looks builders up
        // by the 1-based position i + 1, not by glyph index.
        for (int glyph : glyphIndices) {
            mapper.addIdentity(glyph);
        }

        ObjectTable builders = mapper.buildCmap();
        Path2 resultPath = new Path2();
        float xPos = 0.0F;

        for (int i = 0; i < glyphIndices.length; ++i) {
            GlyphPathBuilder pb = (GlyphPathBuilder) builders.get(Integer.valueOf(i + 1));
            Path2 path = pb.buildPath();
            path.brush = brush;
            path.pen = pen;
            // Each glyph gets a fresh matrix, scaled by ratio and shifted by the running xPos.
            Matrix2D matrix = new Matrix2D();
            path.setMatrix(matrix);
            matrix.scale(ratio, ratio, 0);
            matrix.translate(xPos, 0.0F, 0);
            resultPath.addChild(path);
            // The advance is the measured width of the glyph just placed, and it is skipped after
            // the last glyph because nothing follows it.
            if (i < glyphIndices.length - 1) {
                xPos += (new DiagonalPaintContext()).measure(path).getWidth();
            }
        }

        resultPath.brush = brush;
        resultPath.pen = pen;
        return resultPath;
    }

    public static Path2 fromText(String text, Font2 font, Brush2 brush, MatrixData pen) {
        float size = font.getSize();
        float unitsPerEm = (float) 20480;
        float ratio = size / unitsPerEm;
        if (pen != null && pen.getWidth() != 1.0F) {
            pen.setWidth(pen.getWidth() / ratio);
        }

        TrueTypeFont ttfFont = font.getTrueTypeFont();
        GlyphMapper mapper = new GlyphMapper(ttfFont, false);

        for (int i = 0; i < text.length(); ++i) {
            // Each character is looked up once here before buildCmap, and again below, where the
            // returned index is the key into the builders table.
            mapper.getGlyphIndex(text.charAt(i));
        }

        ObjectTable builders = mapper.buildCmap();
        Path2 resultPath = new Path2();
        float xPos = 0.0F;
        // Character 160 is the no-break space; it and the ordinary space produce no path but still
        // advance xPos.
        char nonbreakSpace = 160;

        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (ch != ' ' && ch != nonbreakSpace) {
                int glyphIndex = mapper.getGlyphIndex(ch);
                GlyphPathBuilder pb = (GlyphPathBuilder) builders.get(Integer.valueOf(glyphIndex));
                Path2 path = pb.buildPath();
                path.brush = brush;
                path.pen = pen;
                path.setMatrix(new Matrix2D());
                path.getMatrix().scale(ratio, ratio, 0);
                path.getMatrix().translate(xPos, unitsPerEm, 0);
                resultPath.addChild(path);
            }

            // The advance is scaled to 1024 units per em and rounded: an advance width of 1000 in
            // a font with 2048 units per em adds 500.
            xPos += (float) MathFunctions.round(ttfFont.getHorizontalMetrics().get(ch).getAdvanceWidth() * 1024.0D / ttfFont.getUnitsPerEm());
        }

        resultPath.brush = brush;
        resultPath.pen = pen;
        return resultPath;
    }

    public static Path2 fromTextDefault(String text, Font2 font) {
        return fromText(text, font, null, null);
    }

    /**
     * Every child must be a ClosedShape; a nested Path2 child fails the cast.
     */
    public void transformChildren(Matrix2D matrix) {
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            ClosedShape shape = (ClosedShape) this.getChild(i);
            shape.transformChildren(matrix);
        }

    }

    @Override
    public void computeBounds(PointF2[] max, PointF2[] min, Matrix2D matrix) {
        PointF2 maxItem = new PointF2(0.0F, 0.0F);
        PointF2 minItem = new PointF2(0.0F, 0.0F);
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            PointF2[] maxHolder = new PointF2[]{maxItem};
            PointF2[] minHolder = new PointF2[]{minItem};
            this.getChild(i).computeBounds(maxHolder, minHolder, matrix);
            maxHolder[0].copyTo(maxItem);
            minHolder[0].copyTo(minItem);
            if (i == 0) {
                max[0].setX(maxItem.getX());
                max[0].setY(maxItem.getY());
                min[0].setX(minItem.getX());
                min[0].setY(minItem.getY());
            } else {
                if (max[0].getX() < maxItem.getX()) {
                    max[0].setX(maxItem.getX());
                }

                if (max[0].getY() < maxItem.getY()) {
                    max[0].setY(maxItem.getY());
                }

                if (min[0].getX() > minItem.getX()) {
                    min[0].setX(minItem.getX());
                }

                if (min[0].getY() > minItem.getY()) {
                    min[0].setY(minItem.getY());
                }
            }
        }

    }

    @Override
    public String toString() {
        return StringFormatter.format("ApsPath Pen = \"{0}\", Brush = \"{1}\", FillMode =\"{2}\"", new Object[]{this.getPen(), this.getBrush(), EnumBase.toString(EnumBase.class, this.fillMode)});
    }

    public Path2 clonePath() {
        // pen, brush, node and matrix are shared by reference with the original, while the
        // children are cloned deeply, so transforming the clone's shapes leaves the original's
        // shapes intact.
        Path2 clone = new Path2();
        clone.pen = this.pen;
        clone.brush = this.brush;
        clone.node = this.node;
        clone.matrix = this.matrix;
        clone.fillMode = this.fillMode;
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            clone.addChild(cloneChild(this.getChild(i)));
        }

        return clone;
    }

    /**
     * Any child that is not a ClosedShape is cast to Path2, so any other child type throws
     * ClassCastException.
     */
    private static Comparison cloneChild(Comparison item) {
        ClosedShape shape;
        return (Comparison) ((shape = TypeHelper.as(item, ClosedShape.class)) != null ? shape.cloneShape() : ((Path2) item).clonePath());
    }
}
