/*
 * Keeps a shape node's point array either shared or buffered. While disabled, workRanges is the
 * constructor's points array and reads go through segmentInfo. Once enabled, reset copies points
 * into a private workRanges buffer, getStart wraps that buffer in a new SegmentInfo, and getEnd
 * copies it back into points. So reset should follow setReady(true) if edits must not touch points
 * early.
 */
package com.belvovio.viewer.internal.shapes;

abstract class BufferedRangeState extends ShapeNodeBase implements PathContext {
    /**
     * Holds the constructor's points array until reset makes a separate copy; setReady(false)
     * points it back at super.points.
     */
    protected Expression[] workRanges;

    public BufferedRangeState(FormulaEvaluator formula, SegmentInfo record, Expression[] points, int numType, int startIdx) {
        super(formula, record, points, numType, startIdx);
        this.workRanges = points;
    }

    @Override
    public boolean isReady() {
        return this.enabled;
    }

    @Override
    public void setReady(boolean value) {
        this.enabled = value;
        // Disabling drops any private buffer, so later reads and writes go to the shared points
        // again.
        if (!value) {
            workRanges = super.points;
        }
    }

    @Override
    public void reset() {
        if (this.enabled) {
            // Only an enabled node gets a private copy; on a disabled node reset does nothing.
            workRanges = new Expression[super.points.length];
            System.arraycopy(super.points, 0, workRanges, 0, workRanges.length);
        }
    }

    @Override
    public Expression getStart() {
        if (this.enabled) {
            return new SegmentInfo(segmentInfo.getContext(), segmentInfo.getOptions(), workRanges);
        } else {
            segmentInfo.refresh();
            return segmentInfo;
        }
    }

    @Override
    public Expression getEnd(boolean shallow) {
        if (this.enabled) {
            // Writes the buffered edits back to the shared points before the value is read.
            System.arraycopy(workRanges, 0, super.points, 0, workRanges.length);

            if (segmentInfo.isEmptyAt(position, true)) {
                if (shallow) {
                    return null;
                }

                // Returns a fresh copy, so the caller cannot change workRanges through the result.
                Expression[] numbers = new Expression[workRanges.length];
                System.arraycopy(workRanges, 0, numbers, 0, numbers.length);
                return new SegmentInfo(segmentInfo.getContext(), segmentInfo.getOptions(), numbers);
            }
        } else if (shallow && segmentInfo.isEmptyAt(position, true)) {
            return null;
        }

        segmentInfo.refresh();
        return segmentInfo.valueAt(position);
    }

    @Override
    public Expression getCachedBounds() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
