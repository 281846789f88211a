/*
 * Lays a sequence of layout items out as lines within a width, then places each item on its line.
 * buildRuns cuts the items into runs, using the break and segment data found at offset plus item
 * index. wrapRuns packs those runs into lines and splits any run that cannot fit on a line by
 * itself. alignLines stacks the lines using each line's largest line height times a scale, and
 * sets every item's location left, centered or right. measure returns the bounding size computed
 * the same way, and the static helpers give per-line sums and maxima.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

import java.util.Iterator;
import java.util.List;

public class LineLayout {
    /**
     * The items being laid out; when the width is zero or less, layoutLinesFrom returns them
     * unchanged as a single line.
     */
    private final ItemList<LayoutItem> items;
    /**
     * Queried by absolute position for break opportunities and segment identity; each position is
     * offset plus an index into items.
     */
    private final BreakContext breaks;
    /**
     * Position in breaks of the first item, so item i is looked up at offset + i.
     */
    private final int offset;

    /**
     * Uses break positions starting at 0.
     */
    public LineLayout(List<LayoutItem> items, BreakContext breaks) {
        this(ItemList.fromJava(items), breaks, 0);
    }

    public LineLayout(ItemList<LayoutItem> items, BreakContext breaks, int offset) {
        this.items = items;
        this.breaks = breaks;
        this.offset = offset;
    }

    /**
     * Positions the items of every wrapped line in turn, in the same order as layoutLines, so
     * lines must be laid out before any item has a location. alignment is 0 for left, 1 for center
     * or 2 for right.
     */
    public final void alignLines(Size2 size, int alignment, double lineAdvanceScale) {
        // With no usable width nothing is laid out and no item is moved, and an invalid alignment
        // is not reported.
        if (size.getWidth() <= 0) {
            return;
        }

        ItemList lines = layoutLines(size.Clone());
        int advanceOffset = 0;
        double rawAdvanceOffset = 0.0;

        Iterator iterator = lines.iterator();
        try {
            while (iterator.hasNext()) {
                ItemList line = (ItemList) iterator.next();
                // The line's largest line height, which becomes the vertical step to the next
                // line.
                int lineAdvance = LineLayout.sumAdvance(line);
                // 0 = left, 1 = center, 2 = right
                switch (alignment) {
                    // This check runs once per line, so an invalid alignment throws only when
                    // there is at least one line.
                    default:
                        throw new ArgumentOutOfRangeException("alignment", alignment, "Incorrect alignment value.");
                    case 1:
                        LineLayout.alignCenter(size.Clone(), line, 0.0, advanceOffset);
                        break;
                    case 0:
                        LineLayout.alignLeft(size.Clone(), line, 0.0, advanceOffset);
                        break;
                    case 2:
                        LineLayout.alignRight(size.Clone(), line, 0.0, advanceOffset);
                        break;
                }

                // The offset is summed unrounded and rounded afresh for each line, so rounding
                // errors do not build up. With heights of 13 and scale 1.5 the offsets are 0, 20
                // (19.5) and 39, not 0, 20 and 40.
                rawAdvanceOffset += lineAdvance * lineAdvanceScale;
                advanceOffset = Base64Codec.round(rawAdvanceOffset);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final ItemList<ItemList<LayoutItem>> layoutLines(Size2 maxSize) {
        return layoutLinesFrom(maxSize, 0);
    }

    /**
     * stopOffset is the width already used on the first line. It counts only against that line,
     * because the running width returns to 0 after each line break.
     */
    public final ItemList<ItemList<LayoutItem>> layoutLinesFrom(Size2 maxSize, int stopOffset) {
        ItemList<ItemList<LayoutItem>> result;

        // A width of zero or less disables wrapping, so every item goes into one line.
        if (maxSize.getWidth() <= 0) {
            result = new ItemList<ItemList<LayoutItem>>();

            ItemList currentItem2 = new ItemList();
            currentItem2.addAll(this.items);
            result.addItem(currentItem2);
            return result;
        }

        return wrapRuns(buildRuns(this.items), maxSize.Clone(), stopOffset);
    }

    /**
     * Sums item widths only; leading and trailing spaces are left out (see totalSpacing and
     * totalExtent).
     */
    public static int totalWidth(ItemList<LayoutItem> items) {
        int result = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                result += ((LayoutItem)iterator.next()).getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Gives the largest height + baseline offset over the items, rounded; the offset already
     * holds the item's top. An empty list gives 0.
     */
    public static int totalHeight(ItemList<LayoutItem> items) {
        double accum = 0.0;
        double asc = LineLayout.maxAscent(items);
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();
                accum = MathUtils.max((double) accum, (double) (item.getBounds().getHeight() + (double) LineLayout.baselineOffset(item, asc)));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return Base64Codec.round((accum));
    }

    /**
     * Despite the name, returns the largest line height among the items, rounded, and not a sum;
     * an empty list gives 0.
     */
    public static int sumAdvance(ItemList<LayoutItem> items) {
        double result = 0.0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                result = MathUtils.max(result, ((LayoutItem) iterator.next()).getLineHeight());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return Base64Codec.round(result);
    }

    /**
     * Total of every item's leading plus trailing space.
     */
    public static double totalSpacing(ItemList<LayoutItem> items) {
        double result = 0.0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();
                result += (double) (item.getLeadingSpace() + item.getTrailingSpace());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Builds the box from the same line layout that alignLines uses. Width is the widest line
     * including its spacing, and height is the stacked line heights. For three lines of height 10
     * and scale 1.2 the height is 12 + 12 + 10 = 34.
     */
    public final Rectangle2 measure(Size2 maxSize, double lineAdvanceScale) {
        int width = 0;
        int height = 0;
        ItemList lines = layoutLines(maxSize.Clone());
        double rawHeight = 0.0;
        for (int i = 0; i < lines.size(); i++) {
            ItemList line = (ItemList) lines.get_Item(i);
            double lineWidth = LineLayout.totalWidth(line);
            int lineAdvance = LineLayout.sumAdvance(line);
            double spacing = LineLayout.totalSpacing(line);
            // Spacing widens a line only when its total is positive; a negative total leaves the
            // width as it is.
            if (spacing > 0.0) {
                lineWidth += spacing;
            }
            // The last line is not scaled.
            double scale = 1.0;
            if (i < lines.size() - 1) {
                scale = lineAdvanceScale;
            }
            rawHeight += lineAdvance * scale;
            height = Base64Codec.round(rawHeight);
            // Width only grows, so the result is the widest line seen so far.
            width = TypeHelper.toInt(MathUtils.max(width, lineWidth));
        }
        return new Rectangle2(0, 0, width, height);
    }

    /**
     * An empty list gives 0. The minimum starts from the first item's top and is then taken
     * against every top.
     */
    private static int minTop(ItemList<LayoutItem> items) {
        if (items.size() <= 0) {
            return 0;
        }
        int result = items.get_Item(0).getBounds().getTop();
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();
                result = MathUtils.min(result, item.getBounds().getTop());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * A line's full horizontal extent: the width of each item plus its leading and trailing space.
     */
    private static double totalExtent(ItemList<LayoutItem> items) {
        double result = 0.0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();
                result += (double)(item.getLeadingSpace() + item.getTrailingSpace() + item.getBounds().getWidth());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Starts from 0.0, so an empty list, or one with only negative ascents, gives 0.
     */
    private static double maxAscent(ItemList<LayoutItem> items) {
        double result = 0.0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();
                result = MathUtils.max(result, (double) item.getAscent());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Moves an item down so its baseline lines up with the block's largest ascent. For top 2,
     * block ascent 15 and item ascent 10 the result is 2 + 5 = 7.
     */
    private static int baselineOffset(LayoutItem item, double blockAscent) {
        return item.getBounds().getTop() + Base64Codec.round((blockAscent - (double) item.getAscent()));
    }

    /**
     * Splits the items into runs, the units that wrapping will not break apart unless a run alone
     * is too wide. Each run records its start index and a flag; the flag is true when the run ends
     * at a space cut.
     */
    private ItemList<LayoutRun> buildRuns(ItemList<LayoutItem> items) {
        ItemList currentItem = new ItemList();
        currentItem.addAll(items);

        ItemList<LayoutRun> runs = new ItemList<LayoutRun>();
        int runStart = 0;

        for (int i = 0; i < currentItem.size(); i++) {
            // Indices below runStart were already absorbed into a run as trailing spaces, so they
            // are skipped.
            if (i >= runStart) {
                int stopOffset = this.offset + i;
                // When isBreakAt holds at a space, the spaces that follow it are counted as well.
                if (LayoutUtils.isSpace((LayoutItem)currentItem.get_Item(i))) {
                    if (this.isBreakAt(stopOffset)) {
                        int afterSpaceCount = LineLayout.countTrailingRun(currentItem, i + 1);

                        // The run reaches through this space and the spaces after it. With
                        // runStart 0, a space at 2 and one more space at 3, the range is 0..3 and
                        // the next run starts at 4.
                        ItemList currentItem2 = currentItem.getRange(runStart, i - runStart + afterSpaceCount + 1);
                        runs.addItem(new LayoutRun(currentItem2, runStart, true));
                        runStart = i + 1 + afterSpaceCount;
                        continue;
                    }
                }
                // The run stays open while isBreakAt holds at both this position and the next, or
                // while the segment does not change after this item. Otherwise the run closes at
                // this item with its flag false.
                if (this.isBreakAt(stopOffset) && this.isBreakAt(stopOffset + 1) || !this.isSegmentEnd(stopOffset)) continue;

                ItemList currentItem3 = currentItem.getRange(runStart, i - runStart + 1);
                runs.addItem(new LayoutRun(currentItem3, runStart, false));
                runStart = i + 1;
            }
        }

        // Any items left after the last cut form the final run, flagged by isBreakAt at the
        // position of the last item.
        if (currentItem.size() - runStart > 0) {
            ItemList currentItem4 = currentItem.getRange(runStart, currentItem.size() - runStart);
            boolean currentStopOffset = this.isBreakAt(this.offset + currentItem.size() - 1);
            runs.addItem(new LayoutRun(currentItem4, runStart, currentStopOffset));
        }
        return runs;
    }

    /**
     * Wraps runs supplied by the caller, with no width used ahead of the first line.
     */
    protected final ItemList<ItemList<LayoutItem>> layoutRuns(List<LayoutRun> runs, Size2 maxSize) {
        return wrapRuns(ItemList.fromJava(runs), maxSize, 0);
    }

    /**
     * Greedily packs runs into lines and returns each line as the item list from LayoutRun.of. A
     * run that cannot fit on a line by itself is cut by LayoutRun.split, and each piece becomes
     * its own line.
     */
    private ItemList<ItemList<LayoutItem>> wrapRuns(ItemList<LayoutRun> runs, Size2 maxSize, int stopOffset) {
        ItemList<ItemList<LayoutItem>> result = new ItemList<ItemList<LayoutItem>>();
        ItemList currentItem = new ItemList();
        // The running width starts at the width already used on the first line.
        int accum = stopOffset;

        Iterator iterator = runs.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutRun run = (LayoutRun) iterator.next();

                // The fit test uses the run's minimum width, but the running total grows by its
                // full width.
                if (accum + run.getMinWidth() <= maxSize.getWidth()) {
                    accum += run.getWidth();
                    currentItem.addItem(run);
                    continue;
                }

                // The current line is closed and the run starts a new one. After this move it is
                // tested against its full width, not its minimum width.
                if (currentItem.size() > 0) {
                    result.addItem(LayoutRun.of(currentItem));
                    accum = 0;
                    currentItem.clear();

                    // Check run still out of bounds.
                    accum += run.getWidth();
                    currentItem.addItem(run);
                    if (accum <= maxSize.getWidth()) {
                        continue;
                    }
                }

                // Reached when the line was empty or the run alone is wider than maxSize.
                Iterator iterator2 = LayoutRun.split(run, maxSize).iterator();
                try {
                    while (iterator2.hasNext()) {
                        LayoutRun each = (LayoutRun) iterator2.next();
                        // With a partly used first line (stopOffset > 0) and no line emitted
                        // yet, an empty line is emitted ahead of the first piece.
                        if (stopOffset > 0 && result.size() == 0) {
                            result.addItem(new ItemList());
                        }

                        ItemList currentItem3 = new ItemList();
                        currentItem3.addItem(each);
                        result.addItem(LayoutRun.of(currentItem3));
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
                // Clearing drops the run added at 304, because its pieces were already emitted as
                // lines; the next run then starts a fresh line at width 0.
                currentItem.clear();
                accum = 0;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Emits the last line that is still open; an empty run list gives an empty result.
        if (currentItem.size() > 0) {
            result.addItem(LayoutRun.of(currentItem));
            currentItem.clear();
        }
        return result;
    }

    /**
     * Counts the spaces that follow one another from offset. It returns the number up to the end
     * when the rest are all spaces, and 0 when offset equals the size.
     */
    private static int countTrailingRun(ItemList<LayoutItem> items, int offset) {
        int length = items.size();
        for (int i = offset; i < length; ++i) {
            if (LayoutUtils.isSpace((LayoutItem)items.get_Item(i))) continue;
            return i - offset;
        }
        return items.size() - offset;
    }

    /**
     * True when there is no break entry at the position, or the entry reports that it is not
     * breakable.
     */
    private boolean isBreakAt(int stopOffset) {
        if (this.breaks.getBreak(stopOffset) == null) {
            return true;
        } else {
            return !this.breaks.getBreak(stopOffset).isBreakable();
        }
    }

    /**
     * True when the segment at this position differs, by !=, from the segment at the next
     * position.
     */
    private boolean isSegmentEnd(int stopOffset) {
        return this.breaks.getSegment(stopOffset) != this.breaks.getSegment(stopOffset + 1);
    }

    private ItemList<ItemList<LayoutItem>> splitOverflow(ItemList<LayoutItem> source, int offset, Size2 maxSize) {
        ItemList currentItem = LayoutUtils.copy(source);
        ItemList<ItemList<LayoutItem>> result = new ItemList<ItemList<LayoutItem>>();
        if (source.size() <= 1) {
            result.addItem(source);
            return result;
        }
        int accum = 0;
        int rewind = offset;
        int lastBreak = offset;
        for (int i = 0; i < currentItem.size(); i++) {
            int runStart = offset + i;
            LayoutItem item = (LayoutItem)currentItem.get_Item(i);
            accum += item.getAdvance();
            if (accum > maxSize.getWidth()) {
                if (this.breaks.getBreak(runStart) == null) {
                    continue;
                }
                if (!this.breaks.getBreak(runStart).isBreakable()) {
                    ItemList currentItem2 = currentItem.getRange(0, i);
                    currentItem.removeRange(0, i);
                    ItemList currentItem3 = this.splitOverflow(currentItem, runStart, maxSize.Clone());
                    result.addItem(currentItem2);
                    result.addRange(currentItem3);
                    return result;
                }
                if (lastBreak != rewind) {
                    int range = lastBreak - rewind + 1;
                    ItemList currentItem4 = currentItem.getRange(0, range);
                    currentItem.removeRange(0, range);
                    if (currentItem.size() == 0) continue;
                    ItemList currentItem5 = this.splitOverflow(currentItem, offset + range, maxSize.Clone());
                    result.addItem(currentItem4);
                    result.addRange(currentItem5);
                    return result;
                }
            }
            if (!this.isSegmentEnd(runStart) || accum > maxSize.getWidth() && lastBreak != rewind) continue;
            lastBreak = runStart;
        }
        result.addItem(source);
        return result;
    }

    /**
     * Right-aligns the line. The slack, the width minus the line's full extent and never less than
     * 0, is added to every x. For width 100 and extent 60, the first item sits at x 40.
     */
    private static void alignRight(Size2 maxSize, ItemList<LayoutItem> items, double lineAdvanceScale, int advanceOffset) {
        ItemList currentItem = LayoutUtils.copy(items);
        double blockAscent = LineLayout.maxAscent(currentItem);
        double totalExtents = LineLayout.totalExtent(currentItem);
        int topOffset = LineLayout.minTop(currentItem);
        double diff = MathUtils.max((double) 0.0, (double) (maxSize.getWidth() - totalExtents));
        double accum = 0.0;
        Iterator iterator = currentItem.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();

                // Spacing is added only after something of positive width has been placed, so the
                // first item gets no leading offset.
                if (accum > 0.0) {
                    accum += (item.getLeadingSpace() + item.getTrailingSpace());
                }
                // For y, the baseline is aligned and the line is moved so its highest item top
                // lands at advanceOffset. For offset 30, top 5, block ascent 12, item ascent 8 and
                // minimum top 5, y = 30 + 9 - 5 = 34.
                item.setLocation(new Point2(TypeHelper.toInt(accum + diff), advanceOffset + LineLayout.baselineOffset(item, blockAscent) - topOffset));
                accum += item.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Left-aligns the line: x starts at 0 and grows by each width and spacing. The metrics are
     * read from a copy, but locations are set on the items in the given list.
     */
    private static void alignLeft(Size2 maxSize, ItemList<LayoutItem> items, double lineAdvanceScale, int advanceOffset) {
        ItemList currentItem = LayoutUtils.copy(items);
        double blockAscent = LineLayout.maxAscent(currentItem);
        int topOffset = LineLayout.minTop(currentItem);
        double accum = 0.0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();

                if (accum > 0.0) {
                    accum += (item.getLeadingSpace() + item.getTrailingSpace());
                }
                item.setLocation(new Point2(TypeHelper.toInt(accum), advanceOffset + LineLayout.baselineOffset(item, blockAscent) - topOffset));
                accum += item.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Centers the line by adding half the slack to every x. For width 100 and extent 60, x starts
     * at 20; a line wider than the width starts at 0.
     */
    private static void alignCenter(Size2 maxSize, ItemList<LayoutItem> items, double lineAdvanceScale, int advanceOffset) {
        ItemList currentItem = LayoutUtils.copy(items);
        double blockAscent = LineLayout.maxAscent(currentItem);
        double totalExtents = LineLayout.totalExtent(currentItem);
        int topOffset = LineLayout.minTop(currentItem);
        double diff = MathUtils.max((double) 0.0, (double) ((maxSize.getWidth() - totalExtents) / 2.0));
        double accum = 0.0;
        Iterator iterator = currentItem.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem item = (LayoutItem) iterator.next();

                if (accum > 0.0) {
                    accum += (item.getLeadingSpace() + item.getTrailingSpace());
                }
                item.setLocation(new Point2(TypeHelper.toInt(accum + diff), advanceOffset + LineLayout.baselineOffset(item, blockAscent) - topOffset));
                accum += item.getBounds().getWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
