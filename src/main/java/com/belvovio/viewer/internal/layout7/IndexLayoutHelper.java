/*
 * Works out, for one Series, which point indexes take part in layout and how many slots the series
 * occupies. getIndexes builds an explicit index list only when the context kind is 16 and the
 * chart type is 0 or 6. getRange and getCount otherwise derive a count from the chart type or
 * point count. For chart type 0, each SeriesBlock takes its points plus four extra slots, and
 * addIndexes walks those slots in that order. computeCount mirrors this layout by adding four per
 * block.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.text.internal.DoubleComparer;
import com.belvovio.viewer.internal.core.model.text.internal.IntList;

import java.util.ArrayList;

final class IndexLayoutHelper {

    /**
     * May be null; getRange and getCount then return an empty result instead of failing.
     */
    private Series context;

    IndexLayoutHelper(Series context) {
        this.context = context;
    }

    final IntList getIndexes() {
        // Returns null, not an empty list, for unsupported kinds or chart types, so callers must
        // handle null. buildRangeFromIndexes only calls this for kind 16 with chart type 0 or 6,
        // where a list is always returned.
        if (this.context == null) return null;
        if (this.context.getContext().getKind() != 16) return null;
        switch (this.context.getChartType()) {
            case 0:
                // Both data sets are refreshed before their values are read to compute the blocks.
                this.context.getPrimaryData().refresh();
                this.context.getCategoryData().refresh();
                IntList list = new IntList();
                ArrayList blocks = this.context.getAnimation().computeSeries(this.context.getPrimaryData().getValues(),
                        this.context.getCategoryData().getValues(), this.context.getErrorBars().getLevel());
                // Each block starts where the previous one ended plus four extra slots. Example:
                // blocks of 3 and 5 points start at 0 and 7.
                int baseIndex = 0;
                for (final SeriesBlock block : (ArrayList<SeriesBlock>) blocks) {
                    addIndexes(block, baseIndex, list);
                    baseIndex += block.getPoints().length + 4;
                }
                return list;
            case 6:
                this.context.getPrimaryData().refresh();
                return collectVisibleIndexes();
            default:
                return null;
        }
    }

    /**
     * Appends a block's indexes in slot order: leading points if locked, the start marker, inner
     * points if visible, the end marker, trailing points if locked, then the extra slots. Example:
     * i = 0 with 5 points adds 5, 6, 7 and also 8 when enabled.
     */
    private void addIndexes(SeriesBlock block, int i, IntList list) {
        ElementProperties series = this.context.getErrorBars();
        if (series.isLocked()) {
            addLeadingIndexes(block, i, list);
        }
        // A start value below the minimum marks the first point after the leading run.
        if (DoubleComparer.isLess(block.getStartValue(), block.getMinimum())) {
            list.add(i + block.getLeadingCount());
        }
        if (series.isVisible()) {
            addInnerIndexes(block, i, list);
        }
        int count;
        // Only blocks with more than one point can get an end marker, placed just before the
        // trailing run.
        if ((count = block.getPoints().length) > 1 && DoubleComparer.isGreater(block.getEndValue(), block.getMaximum())) {
            list.add(i + count - block.getTrailingCount() - 1);
        }
        if (series.isLocked()) {
            addTrailingIndexes(block, i, list);
        }
        // Changes only the local copy, so the caller's baseIndex stays untouched and advances on
        // its own.
        i += count;
        list.add(i);
        list.add(i + 1);
        list.add(i + 2);
        if (series.isEnabled()) {
            list.add(i + 3);
        }
    }

    /**
     * The first leading point is always added, and later ones only when they differ from the point
     * before. Example: points [2, 2, 3] with leadingCount 3 give i and i+2.
     */
    private static void addLeadingIndexes(SeriesBlock block, int i, IntList list) {
        for (int j = 0; j < block.getLeadingCount(); j++) {
            if (j == 0 || !DoubleComparer.areEqual(block.getPoints()[j], block.getPoints()[j - 1])) {
                list.add(i + j);
            }
        }
    }

    private static void addInnerIndexes(SeriesBlock blocks, int i, IntList list) {
        // Runs from one past the leading run up to, but not including, the point before the
        // trailing run. Duplicates of the previous point are dropped.
        for (int j = blocks.getLeadingCount() + 1; j < blocks.getPoints().length - blocks.getTrailingCount() - 1; j++) {
            if (!DoubleComparer.areEqual(blocks.getPoints()[j], blocks.getPoints()[j - 1])) {
                list.add(i + j);
            }
        }
    }

    private static void addTrailingIndexes(SeriesBlock block, int i, IntList list) {
        int k;
        // The first trailing point is compared with the last point before the trailing run, so it
        // is dropped when it repeats that value.
        for (int j = (k = block.getPoints().length) - block.getTrailingCount(); j < k; j++) {
            if (!DoubleComparer.areEqual(block.getPoints()[j], block.getPoints()[j - 1])) {
                list.add(i + j);
            }
        }
    }

    final Range getRange() {
        if (this.context == null || this.context.getContext() == null) return new Range(0);
        // An invisible series yields Range(0), which is count 0 with last index -1.
        if (!this.context.isVisible()) return new Range(0);
        if (this.context.getContext().getKind() == 16) return buildRangeFromIndexes();
        int count = this.context.getPointCount();
        // Kind 12 with more than two points gets one extra slot. Example: 5 points give Range(6)
        // with last index 5.
        if (this.context.getContext().getKind() == 12 && count > 2) count++;
        return new Range(count);
    }

    /**
     * Unlike getRange, this ignores the series' visibility.
     */
    final int getCount() {
        if (this.context == null || this.context.getContext() == null) return 0;
        if (this.context.getContext().getKind() == 16) return computeCount();
        int count = this.context.getPointCount();
        if (this.context.getContext().getKind() == 12 && count > 2) return ++count;
        return count;
    }

    /**
     * Keeps the positions of label entries whose end is not 1. The caller must have refreshed the
     * primary data, as getIndexes does.
     */
    private IntList collectVisibleIndexes() {
        IntList list = new IntList();
        ArrayList blocks = this.context.getAnimation().computeLabels(this.context.getPrimaryData().getValues());
        for (int i = 0; i < blocks.size(); i++) {
            if (((SeriesStatistics.LabelEntry) blocks.get(i)).getEnd() != 1) {
                list.add(i);
            }
        }
        return list;
    }

    private Range buildRangeFromIndexes() {
        int count;
        int max;
        switch (this.context.getChartType()) {
            case 0:
            case 6:
                IntList list = getIndexes();
                // The last index comes from the index list alone, or -1 when the list is empty.
                // Extra overlay points raise the count but not this value.
                max = list.getCount() > 0 ? list.get(list.getCount() - 1) : -1;
                count = list.getCount();
                for (final ChartDataPoint group : this.context.getOverlay().getDataPoints()) {
                    // An overlay point counts only if it is explicit and its index is not already
                    // in the list.
                    if (list.indexOf(group.getIndex()) < 0 && group.isExplicit()) count++;
                }
                break;
            default:
                count = computeCount();
                max = count - 1;
                break;
        }
        return new Range(count, max);
    }

    private int computeCount() {
        switch (this.context.getChartType()) {
            case 0:
                int count = this.context.getAnimation().computeCount(this.context.getPrimaryData().getValues(), true);
                // The last value index plus one, plus four slots per block. Example: last index 9
                // with 2 blocks gives 10 + 8 = 18.
                return this.context.getPrimaryData().getValues().getLastIndex() + 1 + (count << 2);
            case 1:
                if (this.context.getErrorBars().isHidden()) {
                    this.context.getPrimaryData().refresh();
                    return this.context.getAnimation().computeCount(this.context.getPrimaryData().getValues(), false);
                }
                return computeCountFromScale();
            case 2:
            case 4:
            case 7:
                return this.context.getPointCount();
            case 3:
                // Chart type 3 never occupies any slots.
                return 0;
            case 5:
                this.context.getPrimaryData().refresh();
                ArrayList offsets = this.context.getAnimation().computeLabels(this.context.getPrimaryData().getValues());
                return offsets.size();
            case 6:
                // Unlike case 5, this path does not refresh the primary data first.
                offsets = this.context.getAnimation().computeLabels(this.context.getPrimaryData().getValues());
                return offsets.size();
            default:
                return this.context.getPointCount();
        }
    }

    /**
     * A positive integer value on the border is used directly as the count. Otherwise a non-NaN
     * step gives ceil((end - start) / |step|) plus one for each bound that is set explicitly.
     * Example: range 0..10 with step 3 gives 4. With the right bound fixed at 12, it gives ceil(4)
     * + 1 = 5.
     */
    private int computeCountFromScale() {
        AxisScale error;
        if ((error = this.context.getErrorBars().getBorder()).getIntValue() > 0) {
            return error.getIntValue();
        }
        if (!Double.isNaN(error.getDoubleValue())) {
            this.context.getPrimaryData().refresh();
            SeriesStatistics.Range vector;
            if ((vector = this.context.getAnimation().computeRange(this.context.getPrimaryData().getValues())) == null) {
                // When no range can be computed from the values, there is nothing to count.
                return 0;
            }
            double digit = Math.abs(error.getDoubleValue());
            int order = 0;
            double last = vector.getMin();
            if (!error.getLeftValue().isAuto()) {
                last = error.getLeftValue().getValue();
                order++;
            }
            double start = vector.getMax();
            if (!error.getRightValue().isAuto()) {
                start = error.getRightValue().getValue();
                order++;
            }
            // Clamping the end to the start keeps the step count from going negative.
            if (start < last) start = last;
            return (int) Math.ceil((start - last) / digit) + order;
        }
        return 11;
    }

    /**
     * Holds a slot count together with the index of the last slot.
     */
    static final class Range {
        private int count;
        private int last;

        Range(int count) {
            // Assumes contiguous slots, so Range(0) has last index -1.
            this(count, count - 1);
        }

        Range(int count, int last) {
            this.count = count;
            this.last = last;
        }

        final int getCount() {
            return this.count;
        }

        final int getLast() {
            return this.last;
        }
    }
}
