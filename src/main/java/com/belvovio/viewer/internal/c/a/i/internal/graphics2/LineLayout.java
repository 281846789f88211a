/*
 * Breaks a sequence of glyph runs into lines that fit a width, and places each run within its
 * line. Runs are first grouped into segments. Segment ends come from whitespace and from per-index
 * wrap settings in the RunIndex, looked up at the local index plus the offset field. Segments are
 * then packed greedily into lines, and a segment wider than a line is split into pieces.
 * alignLines places each line's runs left, centered or right on the line's largest baseline and
 * stacks the lines; measure derives a bounding rectangle from the same line split.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.render.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;
import java.util.List;

public class LineLayout {
    /**
     * Runs in text order; alignLines changes their positions in place through applyAttributes.
     */
    private final ObjectList<GlyphRun> items;
    /**
     * Looked up by global index for each run's no-wrap setting and for run identity, which decides
     * segment boundaries.
     */
    private final RunIndex options;
    /**
     * Added to each local index to form the global index used with options; the list constructor
     * passes 0.
     */
    private final int offset;

    public LineLayout(List<GlyphRun> items, RunIndex options) {
        this(ObjectList.fromJava(items), options, 0);
    }

    /**
     * The given list is stored as is, so the runs positioned later are the caller's own objects.
     */
    public LineLayout(ObjectList<GlyphRun> items, RunIndex options, int offset) {
        this.items = items;
        this.options = options;
        this.offset = offset;
    }

    /**
     * Alignment 0 is left, 1 is center and 2 is right; any other value throws
     * ArgumentOutOfRangeException, and a non-positive width returns before any run is placed. Each
     * line is placed at currentY, the running sum of earlier line heights times lineSpacingFactor.
     * For example, heights 10 and 12 with factor 1.5 put the second line at 15 and a third at 33.
     */
    public final void alignLines(Size2 sz, int alignment, double lineSpacingFactor) {
        if (sz.getWidth() <= 0)
            return;

        ObjectList<ObjectList<GlyphRun>> alignedLines = splitIntoLines(sz.copy());
        int currentY = 0;
        double yOffset = 0;
        Iterator<ObjectList<GlyphRun>> line$enumerator = alignedLines.iterator();
        try {
            while (line$enumerator.hasNext()) {
                ObjectList<GlyphRun> alignedLine = line$enumerator.next();
                // The line's height comes from the tallest layout height, not from the runs'
                // bounds.
                int alignedLineHeight = maxHeight(alignedLine);
                switch (alignment) {
                    case 0:
                        alignLeft(sz.copy(), alignedLine, 0, currentY);
                        break;
                    case 1:
                        alignCenter(sz.copy(), alignedLine, 0, currentY);
                        break;
                    case 2:
                        alignRight(sz.copy(), alignedLine, 0, currentY);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("alignment", Integer.valueOf(alignment), "Incorrect alignment value.");
                }
                // The running total stays a double and is converted only to get the next top, so
                // fractional spacing is not rounded line by line.
                yOffset += alignedLineHeight * lineSpacingFactor;
                currentY = Convert2.toInt32(Double.valueOf(yOffset));
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; the same pattern closes
            // every loop below.
            if (TypeHelper.is(line$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) line$enumerator;
                disposable.dispose();
            }
        }
    }

    /**
     * Wrapping starts with an accumulated width of 0 on the first line.
     */
    public final ObjectList<ObjectList<GlyphRun>> splitIntoLines(Size2 sz) {
        return wrapItems(sz, 0);
    }

    /**
     * totalWidth is the width already used on the first line before any segment is added. A
     * non-positive wrap width disables wrapping and returns a single line holding every run.
     */
    public final ObjectList<ObjectList<GlyphRun>> wrapItems(Size2 sz, int totalWidth) {
        if (sz.getWidth() <= 0) {
            ObjectList<ObjectList<GlyphRun>> runsWithoutWrap = new ObjectList<ObjectList<GlyphRun>>();
            ObjectList<GlyphRun> line = new ObjectList<GlyphRun>();
            line.addAll(items);
            runsWithoutWrap.addItem(line);
            return runsWithoutWrap;
        }

        // Segments mark where a break may happen; layoutBlockRange then decides which breaks are
        // used.
        final ObjectList<LineSegment> segments = groupItems(items);
        return layoutBlockRange(segments, sz.copy(), totalWidth);
    }

    /**
     * Sums only the bounds widths; inter-run spacing is counted separately by totalMargin. An
     * empty list gives 0.
     */
    public static int totalWidth(ObjectList<GlyphRun> items) {
        int totalWidth = 0;
        Iterator<GlyphRun> line$enumerator = items.iterator();
        try {
            while (line$enumerator.hasNext()) {
                GlyphRun item = line$enumerator.next();
                totalWidth += item.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.is(line$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) line$enumerator;
                disposable.dispose();
            }
        }

        return totalWidth;
    }

    /**
     * Gives the lowest edge once every run is shifted onto the shared baseline: height plus top
     * plus (max baseline minus own baseline). For example, top 2, height 10 and baseline 8 on a
     * line whose max baseline is 12 give 2 + 4 + 10 = 16. The result is never below 0 because the
     * maximum starts at 0.
     */
    public static int maxBottom(ObjectList<GlyphRun> items) {
        double maxBottom = 0;
        double baseline = maxBaseline(items);
        Iterator<GlyphRun> item$enumerator = items.iterator();
        try {
            while (item$enumerator.hasNext()) {
                GlyphRun item = item$enumerator.next();
                maxBottom = MathHelper.Max(maxBottom, item.getBounds().getHeight() + baselineOffset(item, baseline));
            }
        } finally {
            if (TypeHelper.is(item$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) item$enumerator;
                disposable.dispose();
            }
        }

        return Convert2.toInt32(Double.valueOf(maxBottom));
    }

    /**
     * Returns 0 for an empty list; alignLines and measure use this as the line height.
     */
    public static int maxHeight(ObjectList<GlyphRun> items) {
        double maxHeight = 0;
        Iterator<GlyphRun> line$enumerator = items.iterator();
        try {
            while (line$enumerator.hasNext()) {
                GlyphRun layout = line$enumerator.next();
                maxHeight = MathHelper.Max(maxHeight, layout.getLayout().getHeight());
            }
        } finally {
            if (TypeHelper.is(line$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) line$enumerator;
                disposable.dispose();
            }
        }

        return Convert2.toInt32(Double.valueOf(maxHeight));
    }

    /**
     * Sums extra width plus advance over every run, including the first.
     */
    public static double totalMargin(ObjectList<GlyphRun> items) {
        double margin = 0;
        Iterator<GlyphRun> item$enumerator = items.iterator();
        try {
            while (item$enumerator.hasNext()) {
                GlyphRun item = item$enumerator.next();
                margin += item.getExtraWidth() + item.getAdvance();
            }
        } finally {
            if (TypeHelper.is(item$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) item$enumerator;
                disposable.dispose();
            }
        }

        return margin;
    }

    /**
     * Width of a line is its bounds widths plus its margin when the margin is positive, and the
     * rectangle width is the widest line. Height sums line heights, with lineSpacing applied to
     * every line but the last. For example, two lines of height 10 with spacing 1.5 give 15 + 10 =
     * 25. No lines give a 0 by 0 rectangle.
     */
    public final Rectangle2 measure(Size2 wrapSize, double lineSpacing) {
        int svWidth = 0;
        int svHeight = 0;
        ObjectList<ObjectList<GlyphRun>> lines = splitIntoLines(wrapSize.copy());
        double yOffset = 0;
        double width = 0;
        for (int i = 0; i < lines.size(); i++) {
            ObjectList<GlyphRun> line = lines.get_Item(i);
            // width is reassigned per line, so only the current line's value reaches the maximum
            // below.
            width = totalWidth(line);

            int lineHeight = maxHeight(line);
            double margin = totalMargin(line);
            if (margin > 0)
                width += margin;

            // The last line does not get the extra line spacing.
            double spacingMultiplier = 1;
            if (i < lines.size() - 1)
                spacingMultiplier = lineSpacing;
            yOffset += lineHeight * spacingMultiplier;

            svHeight = Convert2.toInt32(Double.valueOf(yOffset));
            svWidth = TypeHelper.castToInt32(MathHelper.Max(svWidth, width));
        }

        return new Rectangle2(0, 0, svWidth, svHeight);
    }

    /**
     * Trailing whitespace is trimmed first, so it is neither measured nor positioned. The free
     * space is the wrap width minus the total extent, clamped at 0 so an overflowing line starts
     * at x 0. For example, width 100 and extent 60 shift every run right by 40.
     */
    private static void alignRight(Size2 wrapSize, ObjectList<GlyphRun> items, double margin, int top) {
        items = TextUtils.trimTrailingWhitespace(items);
        double baseline = maxBaseline(items);
        double totalWidth = totalExtent(items);
        int minTop = minTop(items);
        double leftMargin = MathHelper.Max(0, wrapSize.getWidth() - totalWidth);
        double x = 0;
        Iterator<GlyphRun> item$enumerator = items.iterator();
        try {
            while (item$enumerator.hasNext()) {
                GlyphRun item = item$enumerator.next();
                // Spacing is added only once x has moved past 0, so the first run gets no leading
                // gap.
                if (x > 0) {
                    x += item.getExtraWidth() + item.getAdvance();
                }

                // Vertical position is the line top plus the run's baseline offset minus the
                // smallest top among the line's runs, which lifts the highest run to the line top.
                item.applyAttributes(new Point2(TypeHelper.castToInt32(x + leftMargin), top + baselineOffset(item, baseline) - minTop));
                x += item.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.is(item$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) item$enumerator;
                disposable.dispose();
            }
        }
    }

    /**
     * Baseline and smallest top are taken from the trimmed runs, so trailing whitespace cannot
     * change the line's vertical placement. The line starts at x 0, and the size is not used for
     * horizontal placement.
     */
    private static void alignLeft(Size2 wrapSize, ObjectList<GlyphRun> items, double unused, int top) {
        ObjectList<GlyphRun> trimmedItems = TextUtils.trimTrailingWhitespace(items);
        double baseline = maxBaseline(trimmedItems);
        int minTop = minTop(trimmedItems);
        double x = 0;
        // All items are positioned here, trailing whitespace included.
        Iterator<GlyphRun> lineBreaks$enumerator = items.iterator();
        try {
            while (lineBreaks$enumerator.hasNext()) {
                GlyphRun item = lineBreaks$enumerator.next();
                if (x > 0) {
                    x += item.getExtraWidth() + item.getAdvance();
                }

                item.applyAttributes(new Point2(TypeHelper.castToInt32(x), top + baselineOffset(item, baseline) - minTop));
                x += item.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.is(lineBreaks$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) lineBreaks$enumerator;
                disposable.dispose();
            }
        }
    }

    /**
     * Same placement as right alignment, but the runs get half the free space on the left, clamped
     * at 0. For example, width 100 and extent 60 give an offset of 20.
     */
    private static void alignCenter(Size2 wrapSize, ObjectList<GlyphRun> items, double margin, int top) {
        items = TextUtils.trimTrailingWhitespace(items);
        double baseline = maxBaseline(items);
        double totalWidth = totalExtent(items);
        int minTop = minTop(items);
        double leftMargin = MathHelper.Max(0, (wrapSize.getWidth() - totalWidth) / 2);
        double x = 0;
        Iterator<GlyphRun> item$enumerator = items.iterator();
        try {
            while (item$enumerator.hasNext()) {
                GlyphRun item = item$enumerator.next();
                if (x > 0) {
                    x += item.getExtraWidth() + item.getAdvance();
                }

                item.applyAttributes(new Point2(TypeHelper.castToInt32(x + leftMargin), top + baselineOffset(item, baseline) - minTop));
                x += item.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.is(item$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) item$enumerator;
                disposable.dispose();
            }
        }
    }

    /**
     * Returns 0 for an empty list. The start value is the first item's top, and the result is the
     * smallest top.
     */
    private static int minTop(ObjectList<GlyphRun> items) {
        if (items.size() <= 0)
            return 0;

        int minTop = items.get_Item(0).getBounds().getTop();
        Iterator<GlyphRun> item$enumerator = items.iterator();
        try {
            while (item$enumerator.hasNext()) {
                GlyphRun item = item$enumerator.next();
                minTop = MathHelper.Min(minTop, item.getBounds().getTop());
            }
        } finally {
            if (TypeHelper.is(item$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) item$enumerator;
                disposable.dispose();
            }
        }

        return minTop;
    }

    /**
     * Unlike totalMargin, this adds each run's bounds width to its extra width and advance, giving
     * the full horizontal extent used for centering and right alignment.
     */
    private static double totalExtent(ObjectList<GlyphRun> items) {
        double totalExtent = 0;
        Iterator<GlyphRun> item$enumerator = items.iterator();
        try {
            while (item$enumerator.hasNext()) {
                GlyphRun item = item$enumerator.next();
                totalExtent += item.getExtraWidth() + item.getAdvance() + item.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.is(item$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) item$enumerator;
                disposable.dispose();
            }
        }

        return totalExtent;
    }

    /**
     * Starts at 0, so a list whose baselines are all negative, or an empty list, yields 0.
     */
    private static double maxBaseline(ObjectList<GlyphRun> items) {
        double maxBaseline = 0;
        Iterator<GlyphRun> line$enumerator = items.iterator();
        try {
            while (line$enumerator.hasNext()) {
                GlyphRun layout = line$enumerator.next();
                maxBaseline = MathHelper.Max(maxBaseline, layout.getBaselineY());
            }
        } finally {
            if (TypeHelper.is(line$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) line$enumerator;
                disposable.dispose();
            }
        }

        return maxBaseline;
    }

    /**
     * Shifts a run down by the gap between the line's max baseline and its own baseline, so all
     * runs share one baseline. For example, top 0, baseline 8 and max baseline 12 give 4.
     */
    private static int baselineOffset(GlyphRun item, double maxBaseline) {
        return item.getBounds().getTop() + Convert2.toInt32(Double.valueOf(maxBaseline - item.getBaselineY()));
    }

    // Groups the items into segments that may only be broken between each other.
    private ObjectList<LineSegment> groupItems(ObjectList<GlyphRun> items) {
        // Works on a separate list of the same runs, so the getRange calls below do not touch the
        // field.
        ObjectList<GlyphRun> topLevelItems = new ObjectList<GlyphRun>();
        topLevelItems.addAll(items);
        ObjectList<LineSegment> segments = new ObjectList<LineSegment>();
        int startIndex = 0;
        for (int index = 0; index < topLevelItems.size(); index++) {
            // Skips indices that a previous segment already took in as trailing whitespace.
            if (index < startIndex)
                continue;

            int globalIndex = this.offset + index;
            // A wrappable whitespace run ends a breakable segment that also takes in the
            // whitespace run directly after it. For example, runs a, space, space, b give segment
            // [a, space, space] and the next segment starts at index 3.
            if (TextUtils.isWhitespace(topLevelItems.get_Item(index)) && isWrapAllowed(globalIndex)) {
                int numUnbreakable = countUnbreakable(topLevelItems, index + 1);
                ObjectList<GlyphRun> segmentItems = topLevelItems.getRange(startIndex, (index - startIndex) + numUnbreakable + 1);
                segments.addItem(new LineSegment(segmentItems, startIndex, true));
                startIndex = index + 1 + numUnbreakable;
            } else if ((!isWrapAllowed(globalIndex) || !isWrapAllowed(globalIndex + 1)) && isBoundary(globalIndex)) {
                ObjectList<GlyphRun> segmentItems = topLevelItems.getRange(startIndex, index - startIndex + 1);
                segments.addItem(new LineSegment(segmentItems, startIndex, false));
                startIndex = index + 1;
            }
        }

        // Leftover runs become the last segment, breakable only if the final run allows wrapping.
        if (topLevelItems.size() - startIndex > 0)
        {
            ObjectList<GlyphRun> lastSegmentItems = topLevelItems.getRange(startIndex, topLevelItems.size() - startIndex);
            segments.addItem(new LineSegment(lastSegmentItems, startIndex, isWrapAllowed(this.offset + topLevelItems.size() - 1)));
        }

        return segments;
    }

    /**
     * Entry point for segments built elsewhere; the first line starts empty.
     */
    protected final ObjectList<ObjectList<GlyphRun>> layoutBlocks(List<LineSegment> segments, Size2 wrapSize) {
        return layoutBlockRange(ObjectList.fromJava(segments), wrapSize, 0);
    }

    /**
     * Packs segments greedily. A segment fits when the current width plus its break width, which
     * leaves out trailing whitespace, stays within the wrap width, and the running width then
     * grows by the full width. For example, wrap 100, current 90, segment width 15 and break width
     * 8 fits and gives 105, so trailing whitespace may hang past the edge.
     */
    private ObjectList<ObjectList<GlyphRun>> layoutBlockRange(ObjectList<LineSegment> segments, Size2 wrapSize, int totalWidth) {
        ObjectList<ObjectList<GlyphRun>> lines = new ObjectList<ObjectList<GlyphRun>>();
        float width = totalWidth;
        ObjectList<LineSegment> lineSegments = new ObjectList<LineSegment>();
        Iterator<LineSegment> segment$enumerator = segments.iterator();
        try {
            while (segment$enumerator.hasNext()) {
                LineSegment segment = segment$enumerator.next();
                if (width + segment.getBreakWidth() <= wrapSize.getWidth()) {
                    width += segment.getWidth();
                    lineSegments.addItem(segment);
                } else {
                    // A filled line is closed and this segment starts the next line; if it fits
                    // alone, packing continues with it.
                    if (lineSegments.size() > 0) {
                        lines.addItem(LineSegment.collectItems(lineSegments));
                        width = 0;
                        lineSegments.clear();
                        width += segment.getWidth();
                        lineSegments.addItem(segment);
                        if (width <= wrapSize.getWidth())
                            continue;
                    }

                    // The segment alone is wider than the line: split it into fitting pieces.
                    Iterator<LineSegment> splitItem$enumerator = LineSegment.splitToFit(segment, wrapSize).iterator();
                    try {
                        while (splitItem$enumerator.hasNext()) {
                            LineSegment splitItem = splitItem$enumerator.next();
                            ObjectList<LineSegment> fragmentSegments = new ObjectList<LineSegment>();
                            fragmentSegments.addItem(splitItem);
                            lines.addItem(LineSegment.collectItems(fragmentSegments));
                        }
                    } finally {
                        if (TypeHelper.is(splitItem$enumerator, Disposable.class)) {
                            Disposable disposable = (Disposable) splitItem$enumerator;
                            disposable.dispose();
                        }
                    }
                    // The line after the split pieces starts empty; the oversized segment is not
                    // emitted again because the list is cleared.
                    width = 0;
                    lineSegments.clear();
                }
            }
        } finally {
            if (TypeHelper.is(segment$enumerator, Disposable.class)) {
                Disposable disposable = (Disposable) segment$enumerator;
                disposable.dispose();
            }
        }

        // Flushes the last open line; empty input gives no lines.
        if (lineSegments.size() > 0) {
            lines.addItem(LineSegment.collectItems(lineSegments));
            lineSegments.clear();
        }

        return lines;
    }

    /**
     * Counts consecutive whitespace runs from offset; it returns the remaining count when the list
     * ends in whitespace, and 0 when offset is at the end.
     */
    private static int countUnbreakable(ObjectList<GlyphRun> items, int offset) {
        for (int i = offset; i < items.size(); i++) {
            if (!TextUtils.isWhitespace(items.get_Item(i)))
                return i - offset;
        }

        return items.size() - offset;
    }

    /**
     * An index with no run in options counts as wrappable.
     */
    private boolean isWrapAllowed(int index) {
        if (options.getRun(index) == null)
            return true;

        return !options.getRun(index).isNoWrap();
    }

    /**
     * True when the run identity differs between this index and the next.
     */
    private boolean isBoundary(int index) {
        return options.getRunIndex(index) != options.getRunIndex(index + 1);
    }

    // Splits a row into pieces that fit the wrap width, breaking at run boundaries where wrapping is not allowed.
    private ObjectList<ObjectList<GlyphRun>> wrapRow(ObjectList<GlyphRun> items, int totalWidth, Size2 wrapSize) {
        // Widths are measured on the trimmed list, so trailing whitespace cannot force a split.
        ObjectList<GlyphRun> trimmedItems = TextUtils.trimTrailingWhitespace(items);

        ObjectList<ObjectList<GlyphRun>> lines = new ObjectList<ObjectList<GlyphRun>>();

        // Zero or one run is returned untouched as a single line.
        if (items.size() <= 1) {
            lines.addItem(items);
            return lines;
        }

        // totalWidth serves as the global index of the first run here, and a break position still
        // equal to it means no boundary has been recorded yet.
        int width = 0;
        int breakPosition = totalWidth;
        int runStartPosition = totalWidth;
        for (int index = 0; index < trimmedItems.size(); index++) {
            int offset = totalWidth + index;
            width += trimmedItems.get_Item(index).getRoundedWidth();

            // On overflow, a run missing from options is passed over. A no-wrap run with a
            // recorded boundary splits just after that boundary. A wrappable run splits just
            // before the current run; for example, starting at 0 and overflowing at index 3 gives
            // a first line of runs 0 to 2 and recurses from index 3.
            if (width > wrapSize.getWidth()) {
                if (options.getRun(offset) == null) {
                    continue;
                }

                if (options.getRun(offset).isNoWrap()) {
                    if (breakPosition != totalWidth) {
                        int wrapItem = breakPosition - runStartPosition + 1;
                        ObjectList<GlyphRun> fitItems = trimmedItems.getRange(0, wrapItem);
                        trimmedItems.removeRange(0, wrapItem);
                        // With nothing left, the loop ends and the whole row is returned as one
                        // line.
                        if (trimmedItems.size() == 0)
                            continue;

                        ObjectList<ObjectList<GlyphRun>> breakLines = wrapRow(trimmedItems, totalWidth + wrapItem, wrapSize.copy());

                        lines.addItem(fitItems);
                        lines.addRange(breakLines);
                        return lines;
                    }
                }
                else
                {
                    int wrapItem = offset - runStartPosition;
                    ObjectList<GlyphRun> fitItems = trimmedItems.getRange(0, wrapItem);
                    trimmedItems.removeRange(0, wrapItem);
                    ObjectList<ObjectList<GlyphRun>> breakLines = wrapRow(trimmedItems, offset, wrapSize.copy());
                    lines.addItem(fitItems);
                    lines.addRange(breakLines);
                    return lines;
                }
            }

            // Records the last run boundary that still fits, or the first boundary after overflow
            // when none was recorded before.
            if (isBoundary(offset) && (width <= wrapSize.getWidth() ||
                    (width > wrapSize.getWidth() && breakPosition == totalWidth)))
                breakPosition = offset;
        }

        // Without a split, the original row, trailing whitespace included, is one line.
        lines.addItem(items);
        return lines;
    }
}
