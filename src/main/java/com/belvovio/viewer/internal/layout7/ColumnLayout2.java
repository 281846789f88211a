/*
 * Searches for a new layout position for a region by stepping a packed position past the boxes of
 * the region's children. The position is a long with the column in the low 32 bits and the row in
 * the high 32 bits. resolveBounds builds a layout that collects the boxes of active children not
 * grouped with the region, then calls findFit until it reports done. Each step either shifts the
 * column or asks a subclass to move the row; subclasses also supply the secondary limit and the
 * fallback used when no move is allowed. A changed position is turned back into coordinates
 * relative to the context's offsets.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.state.BooleanFlag;

import java.util.ArrayList;

abstract class ColumnLayout2 {
    /**
     * The region being laid out; its children supply the candidate boxes, and its margins and
     * default range feed the fit tests.
     */
    private ColumnRegion source;
    /**
     * The region's own laid-out box; its start, getX and getY are reused for every probe box and
     * every offset.
     */
    private ClipBox bounds;
    /**
     * Captured once in the constructor, so later changes to the children are not seen by findFit.
     */
    private Iterable<ClipBox> candidates;
    /**
     * Set by initLimits from getLimitFor; fitsInside tests against its end and fitsWidth tests
     * against its start.
     */
    private IntRange lowerLimit;
    /**
     * Set by initLimits from getSecondaryLimit and may be null, which hasSecondaryLimit reports.
     */
    private IntRange upperLimit;

    /**
     * Returns the context unchanged in three cases: its box has a negative getX or getY, getY is
     * zero, or the search ends where it started. Otherwise it returns a context moved to the found
     * column and row minus the context's offsets, e.g. found column 30 with offsetX 10 gives 20.
     */
    static LayoutContext resolveBounds(ColumnRegion region, LayoutContext context) throws Exception {
        context.prepare();
        ClipBox box;
        if ((box = context.getBounds()).getX() >= 0 && box.getY() >= 0) {
            if (box.getY() == 0) {
                return context;
            }
            ColumnLayout2 layout = createLayer(region, box);
            boolean done = false;
            long pos = context.getPosition();
            BooleanFlag flag;
            // Keep moving the position until findFit reports that it is done.
            do {
                // A fresh flag is made on each pass; done is always false here because the loop
                // exits as soon as findFit sets it.
                flag = new BooleanFlag(done);
                pos = layout.findFit(pos, flag);
            } while (!(done = flag.isDone()));
            if (ArchiveUtil.isEqual(pos, context.getPosition())) {
                return context;
            }
            long packed = pos;
            // The low 32 bits of pos are the column and the high 32 bits are the row, e.g. (3L <<
            // 32) | 10 is column 10, row 3.
            int offsetX = (int)pos - context.getOffsetX();
            long packed1 = pos;
            return context.withPosition(offsetX, (int)(pos >> 32) - context.getOffsetY());
        }
        return context;
    }

    /**
     * Collects the layout boxes of the region's children. Null, inactive and same-group children
     * are skipped, and so is any box with a negative getX or getY. Each kept child's layout
     * context is prepared before its bounds are read.
     */
    protected ColumnLayout2(ColumnRegion region, ClipBox box) throws Exception {
        ColumnRegion region2 = region;
        ColumnLayout2 self = this;
        source = region2;
        ClipBox box1 = box;
        ColumnLayout2 self1 = this;
        bounds = box1;
        ArrayList list = new ArrayList();
        ColumnLayout2 self2 = this;
        for (ColumnRegion child : source.getChildren()) {
            if (isIgnored(child)) continue;
            child.isActive();
            LayoutContext context;
            (context = child.getLayoutContext()).prepare();
            ClipBox box2 = context.getBounds();
            if (0 <= box2.getX() && 0 <= box2.getY()) {
                ListUtil.add(list, box2);
            }
        }
        ArrayList list1 = list;
        ColumnLayout2 self3 = this;
        candidates = list1;
    }

    /**
     * Picks the URL layout when the region's descriptor options say so and the default layout
     * otherwise. initLimits then runs after construction, so the subclass overrides of getLimitFor
     * and getSecondaryLimit run on a fully built object.
     */
    private static ColumnLayout2 createLayer(ColumnRegion region, ClipBox box) throws Exception {
        ColumnLayout2 layout;
        if (region.getDescriptor().getOptions().isUrl()) {
            layout = new UrlColumnLayout(region, box);
        } else {
            layout = new DefaultColumnLayout(region, box);
        }
        layout.initLimits();
        return layout;
    }

    /**
     * Takes one step. When getBoundsAt reports a range of zero or negative length, it sets the
     * flag and keeps pos. Otherwise the column moves to the range end if fitsInside accepts it, or
     * else to the computeOffset result if fitsWidth accepts that. Failing both, the column resets
     * to the bounds start and the row moves to nextLeft or, failing that, nextRight, whichever
     * move the subclass allows first. When neither row move is allowed, the flag is set and
     * fallback decides the position.
     */
    private long findFit(long pos, BooleanFlag flag) {
        IntRange range = getBoundsAt(pos);
        IntRange range1 = range;
        flag.setValue((0 < range.length() ? 1 : 0) == 0);
        if (flag.isDone()) {
            return pos;
        }
        long pos1 = pos;
        int column = (int)pos;
        long pos2 = pos;
        int row = (int)(pos >> 32);
        IntRange range2 = range;
        int limit = range.getEnd();
        int i;
        if (fitsInside(column, limit)) {
            i = limit;
        } else {
            IntRange range3 = range;
            int offset = computeOffset(pos, range.getStart());
            if (fitsWidth(offset)) {
                i = offset;
            } else {
                ColumnLayout2 self = this;
                i = bounds.getStart();
                int left = nextLeft(row);
                if (canMoveLeft(row, left)) {
                    row = left;
                } else {
                    int right = nextRight(row);
                    if (canMoveRight(row, right)) {
                        row = right;
                    } else {
                        flag.setValue(true);
                    }
                }
            }
        }
        long result;
        // Only the blocked case calls fallback; every other path packs the chosen column and row.
        return result = flag.isDone() ? fallback(pos) : ArchiveUtil.pack(i, row);
    }

    /**
     * The default lower limit is the source's default range; subclasses may override it.
     */
    protected IntRange getLimitFor(BlockInfo block) throws Exception {
        ColumnLayout2 self = this;
        return source.getDefaultRange();
    }

    protected abstract IntRange getSecondaryLimit(BlockInfo block) throws Exception;

    /**
     * Must run before findFit, since fitsInside and fitsWidth read lowerLimit; createLayer calls
     * it right after construction.
     */
    private void initLimits() throws Exception {
        ColumnLayout2 self = this;
        BlockInfo block = source.getProperties().getBlock();
        IntRange range = getLimitFor(block);
        ColumnLayout2 self1 = this;
        lowerLimit = range;
        IntRange range1 = getSecondaryLimit(block);
        ColumnLayout2 self2 = this;
        upperLimit = range1;
    }

    /**
     * A column before the bounds start never fits. Otherwise limit + getX - marginEnd must not
     * pass lowerLimit's end, e.g. limit 50, getX 20 and marginEnd 5 give 65, which fits when that
     * end is at least 65.
     */
    private boolean fitsInside(int column, int limit) {
        ColumnLayout2 self = this;
        int blocked;
        if ((blocked = column < bounds.getStart() ? 1 : 0) != 0) {
            return false;
        }
        ColumnLayout2 self1 = this;
        ColumnLayout2 self2 = this;
        int i3;
        int i4 = i3 = limit + bounds.getX();
        ColumnLayout2 self3 = this;
        int i5 = i4 - source.getMarginEnd();
        ColumnLayout2 self4 = this;
        IntRange range;
        if (i5 <= (range = lowerLimit).getEnd()) {
            return true;
        }
        return false;
    }

    /**
     * When pos lies right of the bounds start, start is replaced by the range start found at the
     * bounds start in the same row. The result is start minus getX, e.g. 40 - 15 = 25.
     */
    private int computeOffset(long pos, int start) {
        ColumnLayout2 self = this;
        int startColumn = bounds.getStart();
        long pos1 = pos;
        int blocked;
        if ((blocked = startColumn < (int)pos ? 1 : 0) != 0) {
            ColumnLayout2 self1 = this;
            int startColumn1 = bounds.getStart();
            long pos2 = pos;
            IntRange range;
            start = (range = this.getBoundsAt(ArchiveUtil.pack(startColumn1, (int)(pos >> 32)))).getStart();
        }
        ColumnLayout2 self2 = this;
        ColumnLayout2 self3 = this;
        int offset = start - bounds.getX();
        ColumnLayout2 self4 = this;
        bounds.getStart();
        return offset;
    }

    /**
     * Probes a box at pos, using the bounds' getX and getY as its other two dimensions. The first
     * value starts at the probe's end and drops to the lowest start of any overlapping candidate.
     * The second starts at pos's column and rises to the highest end of any overlapping candidate.
     * With no overlaps, the pair is the probe end and the column.
     */
    private IntRange getBoundsAt(long pos) {
        long pos1 = pos;
        long pos2 = pos;
        ColumnLayout2 self = this;
        ColumnLayout2 self1 = this;
        int x = bounds.getX();
        ColumnLayout2 self2 = this;
        ColumnLayout2 self3 = this;
        ClipBox box;
        int end = (box = new ClipBox((int)pos, (int)(pos >> 32), x, bounds.getY())).getEnd();
        long pos3 = pos;
        int column = (int)pos;
        ColumnLayout2 self4 = this;
        for (ClipBox candidate : candidates) {
            if (!box.overlaps(candidate)) continue;
            end = Math.min(end, candidate.getStart());
            column = Math.max(column, candidate.getEnd());
        }
        return new IntRange(end, column);
    }

    /**
     * True when the column plus the source's start margin reaches lowerLimit's start, e.g. start
     * 10, column 8 and margin 2 give 10, which fits.
     */
    protected boolean fitsWidth(int column) {
        ColumnLayout2 self = this;
        IntRange range;
        int start = (range = lowerLimit).getStart();
        ColumnLayout2 self1 = this;
        if (start <= column + source.getMarginStart()) {
            return true;
        }
        return false;
    }

    protected abstract int nextLeft(int row);

    protected abstract boolean canMoveLeft(int row, int column);

    protected abstract int nextRight(int row);

    protected abstract boolean canMoveRight(int row, int column);

    protected abstract long fallback(long pos);

    /**
     * A child is skipped when it is null, inactive, or grouped with the source by isSameGroup, and
     * that test also matches the source itself.
     */
    private boolean isIgnored(ColumnRegion region) {
        if (region == null) {
            return true;
        }
        if (!region.isActive()) {
            return true;
        }
        ColumnLayout2 self = this;
        return isSameGroup(source, region);
    }

    /**
     * The same object is always grouped. Otherwise a filter in property 1024 on the first region
     * decides through matchesGroup, and a filter only on the second decides through isCompatible
     * with the regions swapped. With no filter on either, they group only when both formats are
     * empty.
     */
    private static boolean isSameGroup(ColumnRegion region1, ColumnRegion region2) {
        region1.refresh();
        region2.refresh();
        region1.getDescriptor();
        region2.getDescriptor();
        if (region1 == region2) {
            return true;
        }
        ElementFilter filter1;
        if ((filter1 = (ElementFilter)region1.getProperties().getProperty(1024)) != null) {
            return matchesGroup(region1, filter1, region2);
        }
        ElementFilter filter2;
        if ((filter2 = (ElementFilter)region2.getProperties().getProperty(1024)) != null) {
            return isCompatible(region2, region1);
        }
        if (region1.getFormat().isEmpty() && region2.getFormat().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * The same filter object on both regions groups them only when both formats are empty. A
     * different non-null filter on the second groups them, and no filter on the second leaves the
     * decision to isCompatible.
     */
    private static boolean matchesGroup(ColumnRegion region1, ElementFilter filter, ColumnRegion region2) {
        region1.getProperties().getProperty(1024);
        ElementFilter filter2;
        if ((filter2 = (ElementFilter)region2.getProperties().getProperty(1024)) == filter) {
            if (region1.getFormat().isEmpty() && region2.getFormat().isEmpty()) {
                return true;
            }
            return false;
        }
        if (filter2 != null) {
            return true;
        }
        return isCompatible(region1, region2);
    }

    /**
     * Fails only when the first region is flowing and the second has a non-empty format that
     * isInlineBlock rejects.
     */
    private static boolean isCompatible(ColumnRegion region1, ColumnRegion region2) {
        region1.getProperties().getProperty(1024);
        region2.getProperties().getProperty(1024);
        if (region1.isFlowing() && !region2.getFormat().isEmpty() && !isInlineBlock(region2)) {
            return false;
        }
        return true;
    }

    /**
     * Requires both a tag other than 25604 and display type 2.
     */
    private static boolean isInlineBlock(ColumnRegion region) {
        region.getProperties().getProperty(1024);
        if (region.getTag() != 25604 && region.getFormat().getDisplayType() == 2) {
            return true;
        }
        return false;
    }

    protected final int getDisplayType() {
        ColumnLayout2 self = this;
        return source.getFormat().getDisplayType();
    }

    /**
     * False when getSecondaryLimit returned null in initLimits.
     */
    protected final boolean hasSecondaryLimit() {
        ColumnLayout2 self = this;
        if (upperLimit != null) {
            return true;
        }
        return false;
    }

    protected final ColumnRegion getSource() {
        return source;
    }

    protected final ClipBox getBounds() {
        return bounds;
    }

    protected final int getBoundsX() {
        ColumnLayout2 self = this;
        return bounds.getX();
    }

    protected final int getBoundsY() {
        ColumnLayout2 self = this;
        return bounds.getY();
    }

    protected final Iterable<ClipBox> getCandidates() {
        return candidates;
    }

    protected final IntRange getUpperLimit() {
        return upperLimit;
    }
}
