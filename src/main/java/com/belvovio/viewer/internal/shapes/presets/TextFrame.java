/*
 * Holds a shape's paragraphs and formats and converts between them and glyph geometry.
 * computeCharPaths lays the text out in the section's frame, turns each glyph outline into a
 * GraphicsPath by dividing coordinates by 12700, and reports the overall bounds. setCharLayout
 * takes supplied paths and bounds, scales them by 12700, and stores them for getCharPaths and
 * getCharBounds. Copies share the section but duplicate formats and paragraphs.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.shapes3.Cloneable;

import java.util.Iterator;

public final class TextFrame implements Cloneable {
    private ShapeFrame defaultFormat;

    public ShapeFrame getDefaultFormat() {
        return defaultFormat;
    }

    private ShapeSet paragraphFormat;

    public void setParagraphFormat(final ShapeSet value) {
        if (value == paragraphFormat) {
            return;
        }

        // Stores a copy, so later edits to the caller's object do not alter this frame; the
        // reference already held is ignored, and null clears the format.
        paragraphFormat = null != value ? value.copy() : null;
    }

    private final ItemList<TextBody> paragraphs;

    public TextBody[] getParagraphs() {
        return paragraphs.toArray(new TextBody[0]);
    }

    private final GeometryShape section;

    /**
     * charPaths and charBounds stay null until setCharLayout fills them with index-aligned
     * entries.
     */
    private CharPath[] charPaths;

    private RectangleF2[] charBounds;

    TextFrame(GeometryShape section) {
        // A null section is rejected because computeCharPaths lays text out in its frame.
        if (section == null) {
            throw new ArgumentNullException3();
        }

        defaultFormat = new ShapeFrame();
        this.section = section;
        paragraphs = new ItemList<TextBody>();
    }

    public TextFrame copy() {
        // The copy keeps the same section object but gets copies of the default format, the
        // paragraph format and each paragraph; char paths and bounds are not carried over.
        TextFrame frame = new TextFrame(section);
        frame.defaultFormat = this.defaultFormat.copy();
        frame.setParagraphFormat(this.paragraphFormat);

        Iterator<TextBody> iterator = paragraphs.enumerate();
        try {
            while (iterator.hasNext()) {
                TextBody text = iterator.next();
                frame.paragraphs.addItem(text.copy());
            }
        } finally {
            // Disposes the enumerator only when it implements Disposable, even if a paragraph copy
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return frame;
    }

    public void addParagraph(TextBody paragraph) {
        if (paragraph == null) {
            throw new ArgumentNullException3("paragraph");
        }

        paragraphs.addItem(paragraph);
    }

    /**
     * charBounds is an output parameter: index 0 receives the bounds of all glyphs, so the caller
     * must pass an array with at least one element.
     */
    public GraphicsPath[] computeCharPaths(RectangleF2[] charBounds) {
        GlyphOutline[] charPaths = layoutLines(
                section.createFrame(),
                3116.0);

        GraphicsPath[] paths = new GraphicsPath[charPaths.length];
        charBounds[0] = new RectangleF2();

        if (charPaths.length > 0) {
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;

            for (int i = 0; i < charPaths.length; i++) {
                // Each glyph gets its own GraphicsPath, which stays empty when all of its contours
                // have no points.
                PointSeries[] contours = charPaths[i].getFill().toArray();

                GraphicsPath result = new GraphicsPath();
                paths[i] = result;

                for (PointSeries contour : contours) {
                    if (contour.size() > 0) {
                        FloatPoint[] points = (FloatPoint[]) SystemArray.createView(
                                SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class),
                                        contour.size()));
                        for (int k = 0; k < contour.size(); k++) {
                            Point2D2 pt = contour.getItem(k).copy();

                            // Dividing by 12700 means a point at (25400, 12700) becomes (2, 1);
                            // the bounds use these values before snapping.
                            float x = (float) (pt.getXCoord() / (1.0 * 12700));
                            float y = (float) (pt.getYCoord() / (1.0 * 12700));

                            if (minX > x) minX = x;
                            if (minY > y) minY = y;

                            if (maxX < x) maxX = x;
                            if (maxY < y) maxY = y;

                            points[k] = new FloatPoint(x, y);

                            // Snaps each axis to the previous point's value when the two differ by
                            // less than 0.0009, so with a previous x of 1.0, a new x of 1.0005
                            // becomes 1.0.
                            if (k > 0) {
                                if (Math.abs(points[k].getX() - points[k - 1].getX()) < 0.0009) {
                                    points[k] = new FloatPoint(points[k - 1].getX(), points[k].getY());
                                }
                                if (Math.abs(points[k].getY() - points[k - 1].getY()) < 0.0009) {
                                    points[k] = new FloatPoint(points[k].getX(), points[k - 1].getY());
                                }
                            }
                        }

                        result.addCurve(points);
                    }
                }
            }

            // This fails only when no point was seen, which leaves the empty rectangle in place.
            if (minX <= maxX) {
                charBounds[0] = new RectangleF2(minX, minY,
                        MathUtils.absFloat(maxX - minX),
                        MathUtils.absFloat(maxY - minY));
            }
        }

        return paths;
    }

    public void setCharLayout(IList2<GraphicsPath> inPaths, IList2<RectangleF2> inBounds) {
        if (inPaths.size() != inBounds.size()) {
            throw new ArgumentException2("Count of charPaths list must be equals count of charBounds list");
        }

        charPaths = new CharPath[inPaths.size()];
        charBounds = (RectangleF2[]) SystemArray.createView(
                SystemArray.createArray(TypeUtil.typeOf(RectangleF2.class),
                        inBounds.size()));

        for (int i = 0; i < inPaths.size(); i++) {
            // Each path is wrapped with a factor of 12700 and laid out at once, so getLineCount
            // below reflects the laid-out result.
            CharPath path = new CharPath(inPaths.get_Item(i), 12700.0F);
            path.layout();
            charPaths[i] = path;

            RectangleF2 bound = inBounds.get_Item(i).copy();
            // For a path with no lines that has a following entry whose y exceeds its own by less
            // than 0.1, or is smaller, the width is stretched to reach the next bound's x; with x
            // 1.0 and next x 1.5, the width becomes 0.5.
            if (path.getLineCount() == 0 && i + 1 < inPaths.size()) {
                RectangleF2 nextBound = inBounds.get_Item(i + 1).copy();
                if (nextBound.getY() - bound.getY() < 0.1f) {
                    bound.setWidth(nextBound.getX() - bound.getX());
                }
            }

            // Scales each bound by 12700, so the 0.5 width above is stored as 6350.
            charBounds[i] = new RectangleF2(
                    bound.getX() * 12700.0F,
                    bound.getY() * 12700.0F,
                    bound.getWidth() * 12700.0F,
                    bound.getHeight() * 12700.0F);
        }
    }

    final GlyphOutline[] layoutLines(ShapeProperties bounds, double size) {
        // Creates a text path builder on this frame with the given bounds and size, and returns
        // its glyph outlines.
        return new ShapeTextPathBuilder(this, bounds, size).getPaths();
    }

    final CharPath[] getCharPaths() {
        return charPaths;
    }

    final RectangleF2[] getCharBounds() {
        return charBounds;
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
