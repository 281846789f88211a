/*
 * Converts the drawing6 and internal drawing value types (points, rectangles, matrices, colours,
 * pens, fonts) to and from the imaging API types, mostly by copying field by field. It also lays
 * out text. layoutString measures each character with measureGlyph and packs the characters into
 * lines that fit the width. At each line break it calls a local Producer, which positions the line
 * by alignment, mirrors the offsets for right-to-left text, draws the line through drawGlyphs when
 * a brush is given, and returns the extent so far. The loop and the Producer share their state
 * through one-element arrays, because an anonymous class can only capture effectively final
 * variables.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.api.imaging.Color2;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.core.api.imaging.Matrix;
import com.belvovio.viewer.internal.core.api.imaging.Pen;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.core.api.imaging.StringFormat2;
import com.belvovio.viewer.internal.core.api.imaging.graphics.StringFormatAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.painting.BrushFactory;
import com.belvovio.viewer.internal.core.api.imaging.internal.collections.FloatList;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.FontDescriptor;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontCache;
import com.belvovio.viewer.internal.core.api.imaging.internal.fonts.FontResolver;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.core.api.imaging.internal.rendering.CharacterRange;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.core.api.imaging.internal.rendering.TextFont;
import com.belvovio.viewer.internal.core.api.imaging.internal.rendering.TextFormat;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;

/**
 * Provides methods for converting various types of drawing objects to other types.
 */
public final class DrawingConverter {
    private DrawingConverter() {
    }

    public static PointF2 toPointF(FloatPoint job) {
        return new PointF2(job.getX(), job.getY());
    }

    public static Point2 toPoint(IntPoint job) {
        return new Point2(job.getX(), job.getY());
    }

    public static RectangleF2 toRectF(RectF job) {
        // The location goes through toPointF, and width and height are copied into a SizeF2.
        return new RectangleF2(toPointF(job.getLocation()), new SizeF2(job.getWidth(), job.getHeight()));
    }

    public static Rectangle2 toRect(IntRect job) {
        return new Rectangle2(toPoint(job.getLocation()), new Size2(job.getWidth(), job.getHeight()));
    }

    public static PointF2[] toPointFArray(FloatPoint[] jobs) {
        // A null array gives an empty array, never null. A null element inside the array would
        // throw at item.getX().
        if (jobs == null) {
            return new PointF2[0];
        }

        int i = 0;
        PointF2[] pt = new PointF2[jobs.length];
        for (FloatPoint item : jobs) {
            pt[i] = new PointF2(item.getX(), item.getY());
            i += 1;
        }
        return pt;
    }

    public static SizeF2 toSizeFValue(RenderState job) {
        SizeF2 size = new SizeF2(job.getWidth(), job.getHeight());
        return size;
    }

    public static Size2 toSizeValue(DrawContext job) {
        Size2 size = new Size2(job.getWidth(), job.getHeight());
        return size;
    }

    public static Matrix toMatrix(Matrix2 mat) {
        // The arguments are in the order M11, M12, M21, M22, Dx, Dy. toMatrixValue relies on
        // getElements returning the six values in this same order.
        Matrix matrix = new Matrix(
                mat.getM11(),
                mat.getM12(),
                mat.getM21(),
                mat.getM22(),
                mat.getDx(),
                mat.getDy());
        return matrix;
    }

    public static Matrix2 toMatrixValue(Matrix mat) {
        float[] elements = mat.getElements();
        Matrix2 matrix = new Matrix2(
                elements[0],
                elements[1],
                elements[2],
                elements[3],
                elements[4],
                elements[5]);

        return matrix;
    }

    public static Color2 toPaintColor(com.belvovio.viewer.internal.core.api.imaging.internal.drawing.Color2 clr) {
        // An empty colour maps to the empty Color2 rather than to its ARGB value, so emptiness
        // survives the conversion.
        if (clr.isEmpty()) {
            return Color2.getEmpty();
        } else {
            return Color2.fromArgb(clr.toArgb());
        }
    }

    public static com.belvovio.viewer.internal.core.api.imaging.internal.drawing.Color2 toColorValue(Color2 c) {
        // In this direction only the ARGB value is carried over.
        return new com.belvovio.viewer.internal.core.api.imaging.internal.drawing.Color2(c.toArgb());
    }

    public static Pen toPenStyle(com.belvovio.viewer.internal.core.api.imaging.internal.drawing.Pen pen) {
        // The brush is converted through BrushFactory, and every other property is copied one
        // setter at a time.
        Pen np = new Pen(BrushFactory.createBrush(pen.getBrush()));
        {
            np.setWidth(pen.getWidth());
            np.setStartCap(pen.getStartCap());
            np.setEndCap(pen.getEndCap());
            np.setLineJoin(pen.getLineJoin());
            np.setMiterLimit(pen.getMiterLimit());
            np.setDashOffset(pen.getDashOffset());
            np.setDashCap(pen.getDashCap());
            np.setAlignment(pen.getAlignment());
            np.setDashStyle(pen.getDashStyle());

            // 5 is the custom dash style
            if (pen.getDashStyle() == 5) {
                np.setDashPattern(pen.getDashArray());
            }

            // The check reads np, not pen, so it depends on setAlignment having run above. The
            // compound array is copied only when it is non-empty and the alignment is not 1.
            if ((pen.getCompoundArray().length > 0) && (np.getAlignment() != 1)) {
                np.setCompoundArray(pen.getCompoundArray());
            }
        }
        return np;
    }

    public static Font2 toFont(FontDescriptor font, FontCache fontCache) {
        // Keeps the resolved size by passing scale 1, and uses unit 3.
        return toFont(font, fontCache, 1, 3);
    }

    public static Font2 toFont(FontDescriptor font, FontCache fontCache, float scale, int unit) {
        // The font is resolved through FontResolver with the cache. The size is the absolute value
        // of em size times scale, so em 12 with scale -2 gives 24. The charset is masked to its
        // low byte, so 0x1CC becomes 0xCC.
        final TextFont f = FontResolver.resolve(font, fontCache);
        Font2 res = new Font2(
                f.getFontFamily().getName(),
                Math.abs(f.getEmSize() * scale),
                f.getStyleFlags(),
                unit,
                (f.getCharSet() & 0xFF));
        return res;
    }

    /**
     * Measures one character. The result's width is padded by the layout settings' X, and its
     * height is the em size plus their Y. Because the height does not depend on the glyph, every
     * line advances by the same amount for a given font and format.
     */
    private static RectangleF2 measureGlyph(char item, TextFont f, float width, float height, Canvas2 g,
                                            StringFormat2 fmt) {
        PointF2 defaultSize = fmt.getLayoutSettings();
        // A space is measured with measureTextPaint and has X and Y of 0. Any other character is
        // measured as the single character range (0, 1) and keeps that range's X and Y offsets.
        if (item == ' ') {
            RenderState sz = g.measureTextPaint(CharHelper.charToString(item), f, new RenderState(width, height),
                    StringFormatAdapter.convert(fmt));
            return new RectangleF2(0, 0, sz.getWidth() + defaultSize.getX(), f.getEmSize() + defaultSize.getY());
        } else {
            TextFormat fmt2 = new TextFormat(16384);
            CharacterRange[] rng = { new CharacterRange(0, 1) };
            fmt2.setCharacterRanges(rng);
            RectF rect = g.measureCharacterRanges(CharHelper.charToString(item), f,
                    new RectF(0, 0, width, height), fmt2)[0].getBounds(g);
            return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth() + defaultSize.getX(),
                    f.getEmSize() + defaultSize.getY());
        }
    }

    /**
     * Lays out a string as a paragraph within the given size and draws it when a brush is given.
     */
    public static SizeF2 layoutString(Canvas2 g, String s, TextFont f, PointF2 location, SizeF2 size,
                                      StringFormat2 fmt, TransformablePaint brush) {
        // These one-element arrays are mutable cells shared between the loop below and the
        // Producer.
        final boolean[] pointScaled = { false };
        final boolean[] vertical = { (fmt.getFormatFlags() & 2) != 0 };

        // Horisontal
        final FloatList xr = new FloatList();
        // lineWidth is the width of the current line so far. xr holds each character's start
        // offset within that line. xs is the X offset of the line's first glyph, which is taken
        // off so the line starts at the location.
        final float[] lineWidth = new float[] { 0 };
        // y1 is the top of the current line, and y2 is the bottom limit of the layout box.
        final float[] y1 = new float[] { location.getY() };
        final float[] y2 = new float[] { location.getY() + size.getHeight() };
        final float[] xs = new float[] { 0 };

        final String[] g1 = new String[] { StringHelper.EMPTY };
        // lastRect is the running maximum of the right and bottom coordinates reached so far.
        // These are absolute coordinates, not a size, and start at the location.
        final SizeF2[] lastRect = { new SizeF2(location.getX(), location.getY()) };
        final RectangleF2 gs = new RectangleF2();
        final float layoutOffsetX = fmt.getLayoutSettings().getX();

        Producer produce = new Producer() {
            @Override
            public SizeF2 produce() {
                float baseY = y1[0] - xs[0];

                float x;
                // Case 1 centres the line in the leftover width, case 2 pushes it to the right
                // edge, and any other value keeps it at the left. With location x 10, width 100,
                // lineWidth 60 and xs 0, this gives 30, 50 or 10.
                switch (fmt.getAlignment()) {
                    case 1:
                        x = location.getX() - xs[0] + (size.getWidth() - lineWidth[0]) / 2;
                        break;
                    case 2:
                        x = location.getX() - xs[0] + size.getWidth() - lineWidth[0];
                        break;
                    default:
                        x = location.getX() - xs[0];
                        break;
                }

                // Right-to-left: mirror the glyph offsets of the line
                if ((fmt.getFormatFlags() & 1) != 0 && xr.size() > 0) {
                    // Entry i becomes lineWidth minus entry i+1 plus leftOffset. The loop ascends,
                    // so entry i+1 is still unchanged when it is read. For example, offsets 0, 10,
                    // 25 with lineWidth 40 and left alignment with xs 0 give 30 and 15 for the
                    // first two entries.
                    float leftOffset = (fmt.getAlignment() == 0) ? xs[0] : layoutOffsetX;
                    float rightOffset = (fmt.getAlignment() == 0) ? xs[0] : 0;
                    for (int i = 0; i < xr.size() - 1; ++i) {
                        xr.set(i, lineWidth[0] - xr.get(i + 1) + leftOffset);
                    }
                    xr.set(xr.size() - 1, x + rightOffset);
                }
                // In vertical mode, y counts up from y2 by the height of the lines already placed
                // and one glyph height (divided by 0.75 when pointScaled is set). Otherwise y is
                // baseY.
                float y = vertical[0] ? y2[0] - (y1[0] - location.getY()) - (pointScaled[0] ? gs.getHeight()
                        / 0.75f : gs.getHeight()) - xs[0] : baseY;
                drawGlyphs(g, g1[0], f, new PointF2(x, y), xr, fmt, brush);
                // The right edge is x + lineWidth + xs and the bottom is baseY + glyph height +
                // xs. Taking the maximum with lastRect lets the result grow over all lines.
                SizeF2 r = new SizeF2(x + lineWidth[0] + xs[0], baseY + gs.getHeight() + xs[0]);
                return new SizeF2(Math.max(r.getWidth(), lastRect[0].getWidth()),
                        Math.max(r.getHeight(), lastRect[0].getHeight()));
            }
        };

        for (int i = 0; i < s.length(); ++i) {
            char item = s.charAt(i);

            // Each character is measured into the shared gs, so produce() and the line advance use
            // the height of the character just measured.
            measureGlyph(item, f, size.getWidth(), size.getHeight(), g, fmt).copyTo(gs);
            float newWidth = lineWidth[0] + gs.getWidth();
            if (lineWidth[0] == 0) {
                // For a line's first character, its X offset becomes xs and is taken off the width
                // used for the fit test. A glyph at X 2 with width 10 tests as 8.
                xs[0] = pointScaled[0] ? 0 : gs.getX();
                newWidth -= xs[0];
            }

            // A line breaks when the character would overflow a non-empty line, or at a newline. A
            // first character wider than the box is still placed, because lineWidth is 0 at that
            // point.
            if ((newWidth > size.getWidth() && lineWidth[0] != 0) || (item == '\n')) {
                lastRect[0] = produce.produce();
                g1[0] = StringHelper.EMPTY;
                xr.clear();
                lineWidth[0] = 0;
                y1[0] += gs.getHeight();
                // If the next line would pass y2, the extent so far is returned and the rest of
                // the string is dropped. With location y 0, height 30 and glyph height 12, the
                // first break moves y1 to 12 (12 + 12 = 24 fits). The second moves it to 24, and
                // 24 + 12 = 36 exceeds 30, so the method returns.
                if (y1[0] + gs.getHeight() > y2[0]) return lastRect[0];
                // The newline itself is not added to the line. A character that caused an overflow
                // break starts the new line instead.
                if (item == '\n') continue;
            }

            g1[0] = StringHelper.append(g1[0], item);
            // The offset is recorded before the width grows, so xr entry i is where character i
            // starts. g1 and xr grow together and always have equal length.
            xr.add(lineWidth[0]);
            lineWidth[0] += gs.getWidth();
        }

        // Flushes the last line. For an empty string, drawGlyphs draws nothing.
        return produce.produce();
    }

    /**
     * Lays out a string as a paragraph within the given size without drawing it.
     */
    public static SizeF2 layoutString(Canvas2 g, String s, TextFont f, PointF2 location, SizeF2 size,
                                      StringFormat2 fmt) {
        // With a null brush, drawGlyphs returns at once, so only the extent is computed.
        return layoutString(g, s, f, location, size, fmt, null);
    }

    /**
     * Draws each character on its own at location.x plus its offset, so the offsets in xs,
     * mirrored ones included, alone decide where the glyphs go.
     */
    private static void drawGlyphs(Canvas2 g, String s, TextFont font, PointF2 location, FloatList xs, StringFormat2 fmt,
                                   TransformablePaint br) {
        // Without a brush the line is only measured
        if (br == null || s.isEmpty()) {
            return;
        }

        int i = 0;
        int end = s.length();

        for (; i < end; ++i) {
            g.drawTextAt(CharHelper.charToString(s.charAt(i)), font, br, location.getX() + xs.get(i), location.getY());
        }
    }

    /**
     * Lets the same line-flush code run both inside the loop and after it while sharing the
     * captured state.
     */
    private interface Producer {
        SizeF2 produce();
    }

}
