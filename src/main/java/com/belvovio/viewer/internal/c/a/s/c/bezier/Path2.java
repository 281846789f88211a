/*
 * Builds and holds vector outlines as a tree: a Path2 is a Container2 whose children are
 * PathGeometry2 pieces or nested Path2 groups, sharing a pen, fill and transform. The static
 * factories wrap a single geometry. layoutText picks a font that covers the text, maps characters
 * to glyphs and calls addGlyph for each drawable character with a running x offset. addGlyph and
 * fromGlyph walk a glyph's regions, and closeSubpath moves each finished PathGeometry2 into the
 * target path.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.color.FontDescriptor;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMapper;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphState;
import com.belvovio.viewer.internal.c.a.s.c.c.StyledRegion;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.units.TypeMapper;

/**
 * A group of path geometries sharing a pen, a fill and a transform.
 */
public class Path2 extends Container2 implements Transformable {

    private StyledPen matrix;
    private StrokeBase fill;

    private Path2 parentPath;

    public Path2() {
    }

    public Path2(StyledPen matrix) {
        this.matrix = matrix;
    }

    public final StyledPen getMatrix() {
        return matrix;
    }

    public final void setMatrix(StyledPen value) {
        matrix = value;
    }

    public final StrokeBase getFill() {
        return fill;
    }

    public final void setFill(StrokeBase value) {
        fill = value;
    }

    @Override
    public final Path2 getParentPath() {
        return parentPath;
    }

    public final void setParentPath(Path2 value) {
        parentPath = value;
    }

    private Matrix2 transform;

    @Override
    public final Matrix2 getTransform() {
        return transform;
    }

    public final void setTransform(Matrix2 value) {
        transform = value;
    }

    private int depth = 13;

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final boolean isClosed() {
        // Only the last child decides: an empty path is open, a last PathGeometry2 reports its own
        // state, a last nested Path2 is asked recursively, and any other child type counts as
        // open.
        if (getChildCount() == 0) {
            return false;
        }

        Element2 last = getChild(getChildCount() - 1);
        PathGeometry2 pg = TypeUtil.cast(last, PathGeometry2.class);

        if (pg != null) {
            return pg.isClosed();
        }

        Path2 lastPath = TypeUtil.cast(last, Path2.class);
        if (lastPath != null) {
            return lastPath.isClosed();
        }

        return false;
    }

    private FontKey clip;

    public final FontKey getClip() {
        return clip;
    }

    public final void setClip(FontKey p) {
        clip = p;
    }

    public static Path2 fromGlyphs(FloatPoint[] points, boolean b) {
        Path2 result = new Path2();
        result.addChild(PathGeometry2.fromSegments(points, b));
        return result;
    }

    public static Path2 fromShape(RectangleF2 rect) {
        Path2 result = new Path2();

        // The rectangle here, and both end points in fromPoints, are copied first, so the caller's
        // objects are not tied to the new geometry.
        result.addChild(PathGeometry2.fromRect(rect.copy()));
        return result;
    }

    public static Path2 fromPoints(FloatPoint a, FloatPoint b) {
        Path2 result = new Path2();

        result.addChild(PathGeometry2.fromLine(a.copy(), b.copy()));
        return result;
    }

    public static Path2 fromRun(TextElement2 run) {
        return Path2.layoutText(run.getText(), run.getFont(), run.getStroke(), run.getPen(), run.getCharSpacing());
    }

    public static Path2 layoutText(String text, FontDescriptor font, StrokeBase stroke, StyledPen pen, float charSpacing) {
        FontDescriptor currentFont = font;
        // && binds tighter than ||, so a fallback is searched when any character is missing from
        // the font, or when the type category is 2 and the face's file name contains .ttc.
        if (!hasGlyphs(currentFont, text) || TypeMapper.getTypeCategory() == 2 && font.getFace().getFileName().contains(".ttc")) {
            currentFont = findFallbackFont(currentFont, text);
        }

        final float unitsPerEm = 20480.0F;

        // Outlines are laid out in units where one em is unitsPerEm, and the group transform
        // scales them to the font size: a 12-point font gives scale 12 / 20480, about 0.000586.
        float scale = currentFont.getSize() / unitsPerEm;

        // A pen whose BrushHolder holds an empty brush is dropped, so no pen is attached to the
        // result.
        if (pen != null && TypeUtil.isInstance(pen.getBrush(), BrushHolder.class)
                && ((BrushHolder) pen.getBrush()).getBrush().isEmpty()) {
            pen = null;
        }

        // Dividing by scale counters the group's scaling: width 2 at scale 12 / 20480 becomes
        // about 3413. A width of exactly 1 is kept, and the caller's pen object is modified.
        if (pen != null && pen.getWidth() != 1) {
            pen.setWidth(pen.getWidth() / scale);
        }

        FontFace font2 = currentFont.getFace();

        GlyphMapper mapper = new GlyphMapper(font2, false);
        mapper.setText(text);
        Dictionary2 glyphs = mapper.getGlyphMap();

        float x = 0;
        Path2 result = new Path2();

        Path2 addedGroup = new Path2();
        // x is still 0 here, so the translate shifts only by unitsPerEm vertically; horizontal
        // placement comes from addGlyph's x argument.
        addedGroup.setTransform(new Matrix2());
        addedGroup.getTransform().scale(scale, scale, 0);
        addedGroup.getTransform().translate(x, unitsPerEm, 0);

        // Integer.MIN_VALUE means no glyph drawn yet, so the first glyph gets no kerning;
        // whitespace does not reset it, so kerning also applies across a space.
        int prev = Integer.MIN_VALUE;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            if (!isWhitespace(ch)) {
                int index = mapper.indexOfChar(ch);
                // A character the mapper cannot place (index -1) draws nothing but still advances
                // x below.
                if (index != -1) {
                    int glyph = font2.getCharMap().getEntry(ch).getGlyphId();

                    if (prev != Integer.MIN_VALUE) {
                        // The mask widens each int glyph id to a non-negative long. Kerning is
                        // rescaled from the face's units to unitsPerEm: with 2048 units per em
                        // each value is multiplied by 10.
                        x += (float) font2.getKerning(prev & 4294967295L, glyph & 4294967295L) * unitsPerEm / font2.getUnitsPerEm();
                    }

                    addGlyph(addedGroup, (GlyphState) glyphs.get_Item(Integer.valueOf(index)), x);
                    prev = glyph;
                }
            }

            // Every character, including whitespace and unmapped ones, advances x by its char-map
            // advance width, rescaled like kerning.
            x += font2.getCharMap().getEntry(ch).getAdvanceWidth() * unitsPerEm / font2.getUnitsPerEm();

            // Spacing of at most 0.005 in magnitude is ignored; larger values are divided by
            // scale, so spacing 1 at scale 12 / 20480 adds about 1707.
            if (com.belvovio.viewer.internal.c.a.s.d.system.Math.abs(charSpacing) > 0.005) {
                x += (charSpacing) / scale;
            }
        }

        // Fill and pen go on both the inner group and the outer result, which holds only that
        // group.
        addedGroup.setFill(stroke);
        addedGroup.setMatrix(pen);
        result.addChild(addedGroup);

        result.setFill(stroke);
        result.setMatrix(pen);

        return result;
    }

    public static boolean hasGlyphs(FontDescriptor font, String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Returns false at the first character whose char-map entry equals the face's missing
            // entry; empty text returns true.
            if (font.getFace().getCharMap().getEntry(ch).equals(font.getFace().getCharMap().getMissingEntry())) {
                return false;
            }
        }
        return true;
    }

    public static FontDescriptor findFallbackFont(FontDescriptor font, String text) {
        String[] fallbacks = {
            "Arial Unicode MS",
            "Arial", "Calibri", "MS PGothic", "MS Gothic", "Times New Roman", "Cambria Math",
            "SimSun", "Segoe UI", "Microsoft YaHei", "Gulim", "Helvetica", "Helv", "DejaVu Sans",
            "Liberation Serif", "FreeSans"
        };

        // Candidates are tried in order. One is accepted only if it was created, its full name
        // contains the requested name, and it covers every character. Otherwise the registry's
        // default family is created with no coverage check.
        for (String name : fallbacks) {
            FontDescriptor fallback = FontRegistry2.getInstance().create(name, font.getSize(), font.getStyle());
            if (fallback != null && fallback.getFace().getFullName().contains(name)
                    && hasGlyphs(fallback, text)) {
                return fallback;
            }
        }

        return FontRegistry2.getInstance().create(FontRegistry2.getInstance().getDefaultFont().getFamilyName(), font.getSize(), font.getStyle());
    }

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\u200B' || ch == '\u200C' || ch == '\u200D' || ch == '\uFEFF';
    }

    public static Path2 fromGlyph(GlyphState glyph) {
        Path2 result = new Path2();
        PathGeometry2 pg = new PathGeometry2();

        glyph.setPendingComposite(glyph.getTransform().getRegion(0));
        glyph.getPendingComposite().setSelected(true);

        StyledRegion a = glyph.getPendingComposite();
        StyledRegion b;
        pg.addChild(new Polyline2(new float[]{glyph.getPendingComposite().getLeft(), - glyph.getPendingComposite().getTop()}));

        for (int i = 1; i <= glyph.getTransform().getRegionCount(); i++) {
            b = i < glyph.getTransform().getRegionCount() && !a.isItalic() ? glyph.getTransform().getRegion(i)
                    : glyph.replaceComposite(glyph.getTransform().getRegion(i));

            if (!b.isBold() && !b.isSelected()) {
                StyledRegion c;

                c = i + 1 < glyph.getTransform().getRegionCount() && !b.isItalic() ? glyph.getTransform().getRegion(i + 1)
                        : glyph.replaceComposite(glyph.getTransform().getRegion(i + 1));
                if (c.isBold()) {
                    pg.addChild(new Polygon2(
                            new FloatPoint(a.getLeft(), - a.getTop()),
                            new FloatPoint(b.getLeft(), - b.getTop()),
                            new FloatPoint(c.getLeft(), - c.getTop())));
                    a = b;
                    b = c;
                    i++;
                } else {
                    // Insert the implied midpoint between two consecutive control points
                    int p = PdfStrings.roundToInt((c.getLeft() - b.getLeft()) / 2.0F);
                    int r = PdfStrings.roundToInt((c.getTop() - b.getTop()) / 2.0F);

                    StyledRegion d = new StyledRegion(p, r, b.getLeft() + p, b.getTop() + r, true, false);
                    pg.addChild(new Polygon2(
                            new FloatPoint(a.getLeft(), - a.getTop()),
                            new FloatPoint(b.getLeft(), - b.getTop()),
                            new FloatPoint(d.getLeft(), - d.getTop())));
                    a = b;
                    b = d;
                }
            } else {
                pg.addChild(new Polyline2(new float[]{b.getLeft(), - b.getTop()}));
            }

            if (a.isItalic()) {
                pg = closeSubpath(pg, result);

                if (i < glyph.getTransform().getRegionCount()) {
                    b = glyph.getTransform().getRegion(i);
                }
            }

            a = b;
        }

        if (glyph.getPendingComposite() != null) {
            pg.addChild(new Polyline2(new float[]{glyph.getPendingComposite().getLeft(), - glyph.getPendingComposite().getTop()}));
        }

        closeSubpath(pg, result);

        return result;
    }

    public static void addGlyph(Path2 path, GlyphState glyph, float x) {
        PathGeometry2 pg = new PathGeometry2();

        // Region 0 becomes the pending composite and is flagged selected; a point at the pending
        // composite is added again after the loop if it is still set.
        glyph.setPendingComposite(glyph.getTransform().getRegion(0));
        glyph.getPendingComposite().setSelected(true);

        StyledRegion a = glyph.getPendingComposite();
        StyledRegion b;
        // Every point emitted negates the top coordinate and adds x to the left coordinate,
        // placing the glyph at its pen position.
        pg.addChild(new Polyline2(new float[]{glyph.getPendingComposite().getLeft() + x, - glyph.getPendingComposite().getTop()}));

        // The loop runs up to the region count inclusive. At the last index, or after a point with
        // the isItalic flag, b comes from glyph.replaceComposite instead of the region list.
        for (int i = 1; i <= glyph.getTransform().getRegionCount(); i++) {
            b = i < glyph.getTransform().getRegionCount() && !a.isItalic() ? glyph.getTransform().getRegion(i)
                    : glyph.replaceComposite(glyph.getTransform().getRegion(i));

            // A b with neither the bold nor the selected flag needs the next region c to form a
            // three-point Polygon2; otherwise b is emitted as a one-point Polyline2.
            if (!b.isBold() && !b.isSelected()) {
                StyledRegion c;

                c = i + 1 < glyph.getTransform().getRegionCount() && !b.isItalic() ? glyph.getTransform().getRegion(i + 1)
                        : glyph.replaceComposite(glyph.getTransform().getRegion(i + 1));
                // When c has the bold flag, a, b and c form one piece and i skips past c because
                // it has been consumed.
                if (c.isBold()) {
                    pg.addChild(new Polygon2(
                            new FloatPoint(a.getLeft() + x, - a.getTop()),
                            new FloatPoint(b.getLeft() + x, - b.getTop()),
                            new FloatPoint(c.getLeft() + x, - c.getTop())));
                    a = b;
                    b = c;
                    i++;
                } else {
                    // Insert the implied midpoint between two consecutive control points
                    int p = PdfStrings.roundToInt((c.getLeft() - b.getLeft()) / 2.0F);
                    int r = PdfStrings.roundToInt((c.getTop() - b.getTop()) / 2.0F);

                    StyledRegion d = new StyledRegion(p, r, b.getLeft() + p, b.getTop() + r, true, false);
                    pg.addChild(new Polygon2(
                            new FloatPoint(a.getLeft() + x, - a.getTop()),
                            new FloatPoint(b.getLeft() + x, - b.getTop()),
                            new FloatPoint(d.getLeft() + x, - d.getTop())));
                    a = b;
                    b = d;
                }
            } else {
                pg.addChild(new Polyline2(new float[]{b.getLeft() + x, - b.getTop()}));
            }

            // When a has the isItalic flag, the geometry so far is closed into path and a fresh
            // one begun, and b is re-read from the region list.
            if (a.isItalic()) {
                pg = closeSubpath(pg, path);

                if (i < glyph.getTransform().getRegionCount()) {
                    b = glyph.getTransform().getRegion(i);
                }
            }

            a = b;
        }

        if (glyph.getPendingComposite() != null) {
            pg.addChild(new Polyline2(new float[]{glyph.getPendingComposite().getLeft() + x, - glyph.getPendingComposite().getTop()}));
        }

        closeSubpath(pg, path);
    }

    private static PathGeometry2 closeSubpath(PathGeometry2 pg, Path2 path) {
        // Marks pg closed, adds it to path and returns a new empty geometry; callers must continue
        // with the returned one.
        pg.setClosed(true);
        path.addChild(pg);
        return new PathGeometry2();
    }

    /**
     * Expects every child to be a PathGeometry2; a nested Path2 child throws ClassCastException.
     */
    public final void transformChildren(Matrix2 value) {
        for (int i = 0; i < getChildCount(); i++) {
            ((PathGeometry2) getChild(i)).applyTransform(value);
        }
    }

    /**
     * Creates a copy of this path holding copies of its child geometries.
     */
    public final Path2 copy() {
        // The pen, fill, parent and transform objects are shared with the copy, not duplicated, so
        // changing one affects both paths. Only the children are copied, with nested Path2
        // children copied recursively.
        Path2 cloned = new Path2();
        cloned.matrix = matrix;
        cloned.fill = fill;
        cloned.parentPath = parentPath;
        cloned.transform = transform;
        cloned.setFlags(flags);

        for (int i = 0; i < getChildCount(); i++) {
            Path2 nested = TypeUtil.cast(getChild(i), Path2.class);
            if (nested != null) {
                cloned.addChild(nested.copy());
            } else {
                cloned.addChild(((PathGeometry2) getChild(i)).copy());
            }
        }

        return cloned;
    }
}
