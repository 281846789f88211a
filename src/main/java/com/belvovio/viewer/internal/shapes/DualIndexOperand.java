/*
 * Holds the expression array's segments in points, where the leftIndex and rightIndex slots are
 * filled by contains and overlaps instead of by rebinding. attachTo rebinds the other segments to
 * a new position. getStart and getEnd then return either a fresh ExpressionArray over a copy of
 * points or the shared segmentInfo after resetting it. Both contains and overlaps always return
 * false, so storing the value is their only effect.
 */
package com.belvovio.viewer.internal.shapes;

class DualIndexOperand extends ShapeNodeBase implements ClipRegion {
    private final int leftIndex;
    private final int rightIndex;

    public DualIndexOperand(FormulaEvaluator position, ExpressionArray segmentInfo, Expression[] segments, int startIndex, int endIndex, int leftIndex, int rightIndex) {
        super(position, segmentInfo, segments, startIndex, endIndex);
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
    }

    @Override
    public LayoutNode2 withStyle(FormulaEvaluator style) {
        Expression[] newSegments = new Expression[this.segments.length];
        System.arraycopy(this.points, 0, newSegments, 0, newSegments.length);
        return new DualIndexOperand(style == null ? this.position : style, this.segmentInfo, newSegments, this.startIndex, this.endIndex, this.leftIndex, this.rightIndex);
    }

    @Override
    public void attachTo(FormulaEvaluator position) {
        super.attachTo(position);
        // With two or fewer segments nothing is rebound and points keeps what it held; null
        // segments and the two reserved slots are always skipped.
        if (this.segments.length > 2) {
            for(int i = 0; i < this.segments.length; ++i) {
                if (i != this.leftIndex && i != this.rightIndex && this.segments[i] != null) {
                    this.points[i] = this.segments[i].rebind(position);
                }
            }
        }

    }

    @Override
    public boolean contains(Expression value) {
        this.points[this.leftIndex] = value;
        return false;
    }

    @Override
    public boolean overlaps(Expression value) {
        this.points[this.rightIndex] = value;
        return false;
    }

    @Override
    public Expression getStart() {
        // The returned array gets its own copy of points, so later writes through contains or
        // overlaps don't change it.
        if (this.enabled) {
            Expression[] newSegments = new Expression[this.points.length];
            System.arraycopy(this.points, 0, newSegments, 0, newSegments.length);
            return new ExpressionArray(this.segmentInfo.getOperator(), this.segmentInfo.getOptions(), newSegments);
        } else {
            this.segmentInfo.reset();
            return this.segmentInfo;
        }
    }

    @Override
    public Expression getEnd(boolean excludeLast) {
        if (excludeLast) {
            // With excludeLast set, a segmentInfo that needs copying yields null; otherwise both
            // branches fall through to resetting segmentInfo and binding it to the current
            // position.
            if (this.segmentInfo.requiresCopy(this.position, true)) {
                return null;
            }
        } else if (this.enabled && this.segmentInfo.requiresCopy(this.position, true)) {
            Expression[] newSegments = new Expression[this.points.length];
            System.arraycopy(this.points, 0, newSegments, 0, newSegments.length);
            return new ExpressionArray(this.segmentInfo.getOperator(), this.segmentInfo.getOptions(), newSegments);
        }

        this.segmentInfo.reset();
        return this.segmentInfo.bindTo(this.position);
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
