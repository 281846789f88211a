/*
 * Base for text-warp geometries that bend glyph outlines between guide paths. createPreset turns
 * an integer kind into one of 41 subclasses, falling back to EmptyShape. buildPaths pairs the
 * characters of each paragraph's runs with glyphs taken in order from one enumerator, cuts them
 * into TextLine groups at line breaks and passes the groups to layoutLines. buildCurves rewrites
 * every glyph contour through addArcSegments and mapPoint, so its points fall between two
 * GeometryPath guides. mapPoint reads the frame, so setFrame must have stored one before any
 * mapping.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.model.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * Base of the text warp presets; {@link #createPreset(int)} maps a preset index to its geometry.
 */
public abstract class ConditionalOperand extends ShapeGeometry implements Cloneable {
    /**
     * Stays null until setFrame receives a value; mapPoint adds its location to every mapped
     * point.
     */
    private ShapeProperties frame;
    /**
     * 41 names in alphabetical order, the same count as the createPreset cases 0 to 40.
     */
    private static final StringIndexMap presetNames = new StringIndexMap(
            "textArchDown",
            "textArchDownPour",
            "textArchUp",
            "textArchUpPour",
            "textButton",
            "textButtonPour",
            "textCanDown",
            "textCanUp",
            "textCascadeDown",
            "textCascadeUp",
            "textChevron",
            "textChevronInverted",
            "textCircle",
            "textCirclePour",
            "textCurveDown",
            "textCurveUp",
            "textDeflate",
            "textDeflateBottom",
            "textDeflateInflate",
            "textDeflateInflateDeflate",
            "textDeflateTop",
            "textDoubleWave1",
            "textFadeDown",
            "textFadeLeft",
            "textFadeRight",
            "textFadeUp",
            "textInflate",
            "textInflateBottom",
            "textInflateTop",
            "textNoShape",
            "textPlain",
            "textRingInside",
            "textRingOutside",
            "textSlantDown",
            "textSlantUp",
            "textStop",
            "textTriangle",
            "textTriangleInverted",
            "textWave1",
            "textWave2",
            "textWave4"
    );

    final ShapeProperties getFrame() {
        return this.frame;
    }

    /**
     * A value identical to the current reference is ignored, so setFrame(null) on a fresh instance
     * returns without throwing; any other null throws. The stored frame is the result of
     * value.copy(), not the argument itself.
     */
    public final void setFrame(ShapeProperties value) {
        if (this.frame != value) {
            if (value == null)
                throw new ArgumentNullException3("value");
            this.frame = value.copy();
        }
    }

    public abstract int getKind();

    /**
     * Any kind outside 0..40, negatives included, yields an EmptyShape, the same as kind 0.
     */
    public static ConditionalOperand createPreset(int kind) {
        switch (kind) {
            case 0: return new EmptyShape();
            case 1: return new EmptyField();
            case 2: return new StripedGeometry();
            case 3: return new TrapezoidPresetShape();
            case 4: return new FoldedCornerShape();
            case 5: return new PentagonShape();
            case 6: return new FoldedCornerGeometry();
            case 7: return new ChordArcShape();
            case 8: return new DonutGeometry();
            case 9: return new PieGeometry();
            case 10: return new CircleRingShape();
            case 11: return new BlockArcShape();
            case 12: return new BevelShape2();
            case 13: return new FrameShape2();
            case 14: return new SparklineGroup();
            case 15: return new BlockArcShape3();
            case 16: return new SpiralGeometry();
            case 17: return new CornerFoldGeometry();
            case 18: return new HyperlinkField();
            case 19: return new Section();
            case 20: return new CornerPreset();
            case 21: return new ArcPreset();
            case 22: return new ArcShape();
            case 23: return new TwoAdjustCrossShape();
            case 24: return new ArcShape2();
            case 25: return new DiamondGeometry();
            case 26: return new ParallelogramGeometry();
            case 27: return new WedgePresetShape();
            case 28: return new ChevronPresetShape();
            case 29: return new FoldedCornerShape2();
            case 30: return new TriangleShape2();
            case 31: return new AdjustableStepShape();
            case 32: return new WaveShape();
            case 33: return new ArcPresetShape();
            case 34: return new RibbonShape();
            case 35: return new PlaquePresetShape();
            case 36: return new PlaqueShape();
            case 37: return new CornerCutGeometry();
            case 38: return new PentagonGeometry();
            case 39: return new DiagonalFoldShape();
            case 40: return new ScrollShape2();
            default: return new EmptyShape();
        }
    }

    public abstract ConditionalOperand createCopy();

    /**
     * The glyph enumerator must yield glyphs in character order: one first for a paragraph whose
     * body properties cast to FontNameToken, then one per character other than char 10 or 11.
     * Those two characters end the current line without taking a glyph, so "ab\ncd" gives two
     * lines of two glyphs.
     */
    final LayoutResult[] buildPaths(Enumerable<GlyphBound> glyphs, TextFrame frame) {
        ItemList<ConditionalOperand.TextLine> lines = new ItemList<ConditionalOperand.TextLine>();
        EntryCollection<GlyphBound> glyphIter = glyphs.getEnumerator();

        for (TextBody paragraph : frame.getParagraphs()) {
            ItemList<GlyphBound> lineGlyphs = new ItemList<GlyphBound>();
            // Running maximum of run bounds weight for the paragraph. It is not reset at breaks,
            // and a line cut inside a run sees only earlier runs, because the current run is
            // measured after its characters.
            double maxWidth = 0.0D;
            FontNameToken bullet = TypeUtil.cast(paragraph.getBodyProperties().getProperties(), FontNameToken.class);
            if (bullet != null) {
                glyphIter.hasNext();
                lineGlyphs.addItem(glyphIter.next());
            }

            ShapeNode[] textRuns = paragraph.getTextRuns();

            for (ShapeNode run : textRuns) {
                NameValue text = TypeUtil.cast(run, NameValue.class);
                if (text != null) {
                    for (int i = 0; i < text.getText().length(); ++i) {
                        if (text.getText().charAt(i) == 11 || text.getText().charAt(i) == 10) {
                            lines.addItem(new ConditionalOperand.TextLine(paragraph.getBodyProperties().getLineIndex(), lineGlyphs.<GlyphBound>toArray(new GlyphBound[0]), maxWidth));
                            lineGlyphs.clear();
                        } else {
                            glyphIter.hasNext();
                            lineGlyphs.addItem(glyphIter.next());
                        }
                    }

                    if (text.getBounds().getWeight() > maxWidth) {
                        maxWidth = text.getBounds().getWeight();
                    }
                }
            }

            // Closes the paragraph's last line with the final maximum; a paragraph ending in a
            // break therefore adds an empty line here.
            lines.addItem(new ConditionalOperand.TextLine(paragraph.getBodyProperties().getLineIndex(), lineGlyphs.<GlyphBound>toArray(new GlyphBound[0]), maxWidth));
        }

        return this.layoutLines(lines);
    }

    final GeometryPath[] getAnchors() {
        ItemList<CharPath> paths = this.getGeometryPaths().toPaths();
        GeometryPath[] result = new GeometryPath[paths.size()];

        for (int i = 0; i < result.length; ++i) {
            result[i] = new GeometryPath((CharPath) paths.get_Item(i));
        }

        return result;
    }

    abstract LayoutResult[] layoutLines(ItemList<ConditionalOperand.TextLine> lines);

    public abstract ShapeGeometry2 getGeometryPaths();

    /**
     * Deals items round-robin, so earlier slots take the surplus: 7 items over 3 slots give [3, 2,
     * 2]. An itemCount of 0 returns all zeros. A slotCount of 0 with items fails on the first
     * index, and a negative slotCount fails when the array is created.
     */
    static int[] distributeCounts(int itemCount, int slotCount) {
        int[] counts = new int[slotCount];
        int slot = 0;

        for (int n = 0; n < itemCount; ++n) {
            ++counts[slot];
            slot = slot + 1 < slotCount ? slot + 1 : 0;
        }

        return counts;
    }

    /**
     * Returns one LayoutResult per glyph, index for index, each pairing the rebuilt contours with
     * the source of that glyph's layout path.
     */
    final LayoutResult[] buildCurves(GlyphBound[] glyphs, LayoutBox box, GeometryPath path1, GeometryPath path2) {
        LayoutResult[] layouts = new LayoutResult[glyphs.length];

        for (int i = 0; i < glyphs.length; ++i) {
            ShapePathList fill = glyphs[i].getLayout().getFill();
            ShapePathList result = new ShapePathList();
            Iterator iterator = fill.getEnumerator();

            try {
                while (iterator.hasNext()) {
                    PointSeries series = (PointSeries) iterator.next();
                    PointSeries copy = new PointSeries(series.getCapacity(), series.isClosed());
                    if (series.size() > 0) {
                        Point2D2 first = series.getItem(0).copy();
                        // A sealed contour gets one extra step whose index wraps to point 0, so
                        // the closing segment is subdivided too. Each step adds only the mapped
                        // end of its segment: a sealed 3-point contour yields ends at points 1, 2
                        // and 0.
                        int count = series.isSealed() ? series.size() + 1 : series.size();

                        for (int j = 1; j < count; ++j) {
                            Point2D2 next = j < series.size() ? series.getItem(j) : series.getItem(0);
                            next = next.copy();
                            this.addArcSegments(first.copy(), next.copy(), path1, path2, box, copy);
                            next.copyTo(first);
                        }

                        if (series.isSealed()) {
                            copy.seal();
                        }
                    }

                    result.add(copy);
                }
            } finally {
                // Enumerators that implement Disposable are released even when mapping throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            layouts[i] = new LayoutResult(result, glyphs[i].getLayout().getPath().getSource());
        }

        return layouts;
    }

    // Splits the segment in halves until the mapped curve bends less than two degrees.
    private void addArcSegments(Point2D2 start, Point2D2 end, GeometryPath path1, GeometryPath path2, LayoutBox box, PointSeries series) {
        Vector2D delta = Point2D2.subtract(end, start).copy();
        Point2D2 mid = new Point2D2(start.getXCoord() + delta.getDx() / 2.0D, start.getYCoord() + delta.getDy() / 2.0D);
        Point2D2 mappedStart = this.mapPoint(box, start.copy(), path1, path2).copy();
        Point2D2 mappedMid = this.mapPoint(box, mid.copy(), path1, path2).copy();
        Point2D2 mappedEnd = this.mapPoint(box, end.copy(), path1, path2).copy();
        Vector2D chord = Point2D2.subtract(mappedEnd, mappedStart).copy();
        Vector2D halfChord = Point2D2.subtract(mappedEnd, mappedMid).copy();
        // When either mapped distance is at most 1e-6, the angle is skipped and the end point is
        // added directly, which also ends the recursion for collapsed pieces.
        if (halfChord.getLength() > 1.0E-6D && chord.getLength() > 1.0E-6D) {
            // Measures the angle between the whole mapped chord and its second half.
            double angle = chord.angleTo(halfChord.copy());
            double angleLimit = 0.03490658503988659D;
            if (angle < 0.03490658503988659D) {
                series.add(mappedEnd.copy());
            } else {
                // The first half runs before the second, so points are appended in contour order.
                // There is no depth cap: recursion stops only when a piece passes the angle test
                // or collapses.
                this.addArcSegments(start.copy(), mid.copy(), path1, path2, box, series);
                this.addArcSegments(mid.copy(), end.copy(), path1, path2, box, series);
            }
        } else {
            series.add(mappedEnd.copy());
        }

    }

    // Maps a point of the text box onto the band between the two guide paths.
    private Point2D2 mapPoint(LayoutBox box, Point2D2 point, GeometryPath path1, GeometryPath path2) {
        // The frame location's width and height serve as the x and y offset.
        Point2D2 origin = new Point2D2(this.getFrame().getLocation().getWidth(), this.getFrame().getLocation().getHeight());
        double fx = box.fractionX(point.getXCoord());
        double fy = box.fractionY(point.getYCoord());
        Point2D2 p1 = path1.pointAtFraction(fx).copy();
        // span runs from the path1 point to the path2 point at the same fraction fx. fy of 0 lands
        // on path1 and fy of 1 on path2; guide points (0,0) and (0,10) with fy 0.25 give (0,2.5)
        // before the frame offset is added.
        Vector2D span = Point2D2.subtract(path2.pointAtFraction(fx).copy(), p1).copy();
        return new Point2D2(
                origin.getXCoord() + p1.getXCoord() + span.getDx() * fy,
                origin.getYCoord() + p1.getYCoord() + span.getDy() * fy
        );
    }

    @Override
    public Object deepClone() {
        return (Object) this.createCopy();
    }

    /**
     * Glyphs of one line plus cached extents; the constructor and scaleBy both call
     * recomputeBounds, so the cache always matches the glyph array.
     */
    static class TextLine {
        private GlyphBound[] shapes;
        private int lineIndex;
        private LayoutBox pathBounds;
        private Rect2 boundingBox = new Rect2();
        /**
         * Sum of glyph box weights; maxHeight is the tallest glyph box, and both are 0 for an
         * empty line.
         */
        private double totalWeight;
        private double maxHeight;
        private double maxSpan;

        public final LayoutBox getPathBounds() {
            return this.pathBounds;
        }

        public final Rect2 getBoundingBox() {
            return this.boundingBox;
        }

        public final int getLineIndex() {
            return this.lineIndex;
        }

        public final double getTotalWeight() {
            return this.totalWeight;
        }

        public final double getMaxHeight() {
            return this.maxHeight;
        }

        public final double getMaxSpan() {
            return this.maxSpan;
        }

        public final GlyphBound[] getShapes() {
            return this.shapes;
        }

        public TextLine(int lineIndex, GlyphBound[] shapes, double maxSpan) {
            this.shapes = shapes;
            this.lineIndex = lineIndex;
            this.maxSpan = maxSpan;
            this.recomputeBounds();
        }

        /**
         * Concatenates the shapes in order and keeps the largest maxSpan. The line index survives
         * only when all input lines share it: 2, 2, 2 give 2, but 2, 3, 2 give 0, since any
         * mismatch after the first line resets it to 0. An empty input yields an empty line with
         * index 0.
         */
        public static ConditionalOperand.TextLine mergeLines(Enumerable<ConditionalOperand.TextLine> lines) {
            ItemList<GlyphBound> allShapes = new ItemList();
            int count = 0;
            int lineIndex = 0;
            double maxSpan = 0.0D;
            int index = 0;
            Iterator iterator = lines.getEnumerator();

            try {
                while (iterator.hasNext()) {
                    ConditionalOperand.TextLine line = (ConditionalOperand.TextLine) iterator.next();
                    allShapes.addRange(SystemArray.<GlyphBound>asEnumerable(line.shapes));
                    if (lineIndex != line.lineIndex) {
                        lineIndex = index == 0 ? line.lineIndex : 0;
                    }

                    if (maxSpan < line.maxSpan) {
                        maxSpan = line.maxSpan;
                    }

                    ++index;
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return new ConditionalOperand.TextLine(lineIndex, allShapes.<GlyphBound>toArray(new GlyphBound[0]), maxSpan);
        }

        /**
         * Splits each line with splitIntoLines and concatenates the results in input order.
         */
        public static ItemList<ConditionalOperand.TextLine> flattenLines(Enumerable<ConditionalOperand.TextLine> lines) {
            ItemList<ConditionalOperand.TextLine> result = new ItemList();
            Iterator iterator = lines.getEnumerator();

            try {
                while (iterator.hasNext()) {
                    ConditionalOperand.TextLine line = (ConditionalOperand.TextLine) iterator.next();
                    result.addRange(line.splitIntoLines());
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return result;
        }

        /**
         * A glyph starts a new line when its box bottom exceeds the previous glyph's bottom by
         * more than half its own width: with a previous bottom of 10 and a width of 8, a bottom of
         * 15 breaks but 14 does not. Before a group closes, its last glyph is dropped if it has no
         * fill paths, so a group holding only such a glyph becomes an empty line. The final group
         * keeps its trailing glyph, and an empty array gives an empty list.
         */
        public final ItemList<ConditionalOperand.TextLine> splitIntoLines() {
            ItemList<ConditionalOperand.TextLine> lines = new ItemList<ConditionalOperand.TextLine>();
            if (this.shapes.length > 0) {
                ItemList<GlyphBound> group = new ItemList<GlyphBound>();
                GlyphBound previous = this.shapes[0];
                group.addItem(previous);

                for (int i = 1; i < this.shapes.length; ++i) {
                    GlyphBound glyph = this.shapes[i];
                    if (glyph.getBoundingBox().getBottom() > previous.getBoundingBox().getBottom() + glyph.getWidth() / 2.0D) {
                        if (((GlyphBound) group.get_Item(group.size() - 1)).getLayout().getFill().size() == 0) {
                            group.removeAt(group.size() - 1);
                        }

                        lines.addItem(new ConditionalOperand.TextLine(this.lineIndex, group.<GlyphBound>toArray(new GlyphBound[0]), this.maxSpan));
                        group = new ItemList<GlyphBound>();
                    }

                    group.addItem(glyph);
                    previous = glyph;
                }

                if (group.size() > 0) {
                    lines.addItem(new ConditionalOperand.TextLine(this.lineIndex, group.<GlyphBound>toArray(new GlyphBound[0]), this.maxSpan));
                }
            }

            return lines;
        }

        /**
         * Each glyph gets its own copy of origin; without recomputeBounds afterwards, the cached
         * box, totals and pathBounds would still describe the unscaled glyphs.
         */
        public final void scaleBy(Point2D2 origin, double factor) {
            GlyphBound[] bounds = this.shapes;

            for (GlyphBound glyph : bounds) {
                glyph.scaleBy(origin.copy(), factor);
            }

            this.maxSpan *= factor;
            this.recomputeBounds();
        }

        private void recomputeBounds() {
            this.pathBounds = new LayoutBox(this.shapes);
            this.totalWeight = 0.0D;
            this.maxHeight = 0.0D;
            if (this.shapes.length > 0) {
                double minX = Double.MAX_VALUE;
                double maxX = -1.7976931348623157E308D;
                double minY = Double.MAX_VALUE;
                double maxY = -1.7976931348623157E308D;

                for (GlyphBound glyph : this.shapes) {
                    Rect2 bounds = glyph.getBoundingBox().copy();
                    minX = MathUtils.minDouble(minX, bounds.getLeft());
                    maxX = MathUtils.maxDouble(maxX, bounds.getRight());
                    minY = MathUtils.minDouble(minY, bounds.getTop());
                    maxY = MathUtils.maxDouble(maxY, bounds.getBottom());
                    this.totalWeight += bounds.getWeight();
                    if (bounds.getHeight() > this.maxHeight) {
                        this.maxHeight = bounds.getHeight();
                    }
                }

                this.boundingBox = new Rect2(minX, minY, maxX, maxY);
            } else {
                this.boundingBox = new Rect2();
            }

        }
    }
}
