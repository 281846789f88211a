/*
 * Keeps a list of (position, value) samples with four indices into it: smallest position, largest
 * position, smallest value, and a movable index read by getBaselinePosition, getPeakValue and
 * getLabelsAtPeak. addSample appends a sample and updates the indices. rebuild moves the list into
 * pending and starts an empty one, and mergePending folds pending samples back in, adding new
 * extremes at either end and replacing samples whose position already exists. advance walks the
 * movable index over consecutive positions. Every getter reads the list, so it must be non-empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;

public class SegmentTracker {
    private GenericList<SegmentTracker.Segment> segments = new GenericList<>();
    private GenericList<SegmentTracker.Segment> pending = new GenericList<>();
    private int minPosIndex = 0;
    private int minValueIndex = -1;
    private int maxPosIndex = 0;
    private int peakIndex = 0;
    private int baseline = 0;

    /**
     * Only strict comparisons move the indices, so ties keep the earlier sample, and peakIndex
     * jumps to each new smallest value. For example, samples (5, 2.0), (3, 1.0), (8, 4.0) leave
     * minValueIndex, peakIndex and minPosIndex at 1 and maxPosIndex at 2.
     */
    public void addSample(int pos, double value) {
        this.segments.addItem(new SegmentTracker.Segment(pos, value));
        if (this.segments.size() == 1) {
            this.minPosIndex = 0;
            this.minValueIndex = 0;
            this.maxPosIndex = 0;
            this.peakIndex = 0;
        } else {
            if (value < this.segments.get_Item(this.minValueIndex).getValue()) {
                this.minValueIndex = this.segments.size() - 1;
                this.peakIndex = this.minValueIndex;
            }

            if (pos < this.segments.get_Item(this.minPosIndex).getPosition()) {
                this.minPosIndex = this.segments.size() - 1;
            }

            if (pos > this.segments.get_Item(this.maxPosIndex).getPosition()) {
                this.maxPosIndex = this.segments.size() - 1;
            }
        }

    }

    /**
     * With excludeHeader, the position of the smallest-value sample becomes the baseline that
     * mergePending uses to pick the value index. Otherwise 0 selects plain value comparison. The
     * old list becomes pending as the same object, while the indices still refer to positions in
     * it.
     */
    public void rebuild(boolean excludeHeader) {
        if (excludeHeader) {
            this.baseline = this.getMaxMinValuePosition();
        } else {
            this.baseline = 0;
        }

        this.pending = this.segments;
        this.segments = new GenericList<>();
    }

    /**
     * The first comparison reads the list through minPosIndex, so segments must already hold
     * samples at the current indices. Items below the minimum go to the front and shift the other
     * indices by one, and items above getPeakPosition go to the end. All other items are matched
     * by scanning forward from cursor. Since that scan never moves back, a position with no exact
     * match stops the merge and leaves the remaining items in pending.
     */
    public void mergePending() {
        int cursor = 0;

        while(this.pending.size() > 0) {
            SegmentTracker.Segment item = this.pending.get_Item(0);
            this.pending.removeAt(0);
            if (item.getPosition() < this.getMinPosition()) {
                this.segments.insertItem(0, item);
                this.minPosIndex = 0;
                cursor = 0;
                ++this.minValueIndex;
                ++this.maxPosIndex;
                ++this.peakIndex;
            } else if (item.getPosition() > this.getPeakPosition()) {
                this.segments.insertItem(this.segments.size(), item);
                this.maxPosIndex = this.segments.size() - 1;
                cursor = this.maxPosIndex;
            } else {
                for(; cursor < this.maxPosIndex && this.positionAt(cursor) < item.getPosition(); ++cursor) {
                }

                if (this.positionAt(cursor) != item.getPosition()) {
                    return;
                }

                this.segments.set_Item(cursor, item);
            }

            // A zero baseline tracks the smallest value; otherwise the item at the baseline
            // position is chosen. A real baseline at position 0 therefore also falls into value
            // tracking.
            if (this.baseline == 0 && this.valueAt(this.minValueIndex) > item.getValue() || this.baseline != 0 && item.getPosition() == this.baseline) {
                this.minValueIndex = cursor;
                this.peakIndex = this.minValueIndex;
            }
        }

    }

    public void addLabelAt(LayoutStyle label, int position) {
        this.segments.get_Item(position).addLabel(label);
    }

    public void clear() {
    }

    public boolean isRising() {
        return this.getMaxMinValuePosition() < this.getPeakPosition();
    }

    public boolean isFalling() {
        return this.getMinPosition() < this.getMaxMinValuePosition();
    }

    public int getMinPosition() {
        return this.positionAt(this.minPosIndex);
    }

    public int getMaxMinValuePosition() {
        return this.positionAt(this.minValueIndex);
    }

    public int getPeakPosition() {
        return this.positionAt(this.maxPosIndex);
    }

    public int getBaselinePosition() {
        return this.positionAt(this.peakIndex);
    }

    public int positionAt(int index) {
        return this.segments.get_Item(index).getPosition();
    }

    public double getPeakValue() {
        return this.valueAt(this.peakIndex);
    }

    public double valueAt(int index) {
        return this.segments.get_Item(index).getValue();
    }

    public int getCount() {
        return this.segments.size();
    }

    public LayoutStyle getLabelsAtPeak(int index) {
        return this.segments.get_Item(this.peakIndex).getLabel(index);
    }

    /**
     * Moves the index by step only when the target stays between the smallest and largest
     * positions and holds exactly the shifted position. For example, positions 3, 4, 5 with the
     * index on 4 accept advance(1) and reject advance(2). Returns the applied step, or 0.
     */
    public int advance(int step) {
        if (step < this.getMinPosition() - this.getBaselinePosition()) {
            return 0;
        } else if (step > this.getPeakPosition() - this.getBaselinePosition()) {
            return 0;
        } else if (this.positionAt(this.peakIndex + step) != this.getBaselinePosition() + step) {
            return 0;
        } else {
            this.peakIndex += step;
            return step;
        }
    }

    private static class Segment {
        private int position;
        private double value;
        private GenericList<LayoutStyle> labels;

        Segment(int pos, double value) {
            this.position = pos;
            this.value = value;
            this.labels = new GenericList<>(pos);
        }

        int getPosition() {
            return this.position;
        }

        double getValue() {
            return this.value;
        }

        void addLabel(LayoutStyle label) {
            this.labels.insertItem(0, label);
        }

        LayoutStyle getLabel(int index) {
            return this.labels.get_Item(index);
        }
    }
}
