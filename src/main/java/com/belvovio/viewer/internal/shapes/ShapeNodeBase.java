/*
 * Base layout node over a FormulaEvaluator. It keeps a SegmentInfo rebuilt from the given kind and
 * flags with the supplied points, the original segments, an index range and a ready flag that
 * starts false. attachTo shares evaluator state, and getIndex reports 15 unless a subclass
 * overrides it.
 */
package com.belvovio.viewer.internal.shapes;

abstract class ShapeNodeBase implements LayoutNode2 {
    protected final FormulaEvaluator position;
    protected final SegmentInfo segmentInfo;
    protected final Expression[] segments;
    protected final Expression[] points;
    protected final int startIndex;
    protected final int endIndex;
    protected boolean enabled;

    public ShapeNodeBase(FormulaEvaluator position, SegmentInfo info, Expression[] points, int startIndex, int endIndex) {
        this.position = position;
        this.segmentInfo = new SegmentInfo(info.getKind(), info.getFlags(), points);
        this.segments = info.getSegments();
        this.points = points;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.enabled = false;
    }

    @Override
    public void attachTo(FormulaEvaluator other) {
        // Copies stateD and stateE from the other evaluator into this one; attaching to itself
        // changes nothing.
        if (other != this.position) {
            this.position.stateD = other.stateD;
            this.position.stateE = other.stateE;
        }

    }

    @Override
    public boolean isReady() {
        return this.enabled;
    }

    @Override
    public void setReady(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getIndex() {
        return 15;
    }
}
