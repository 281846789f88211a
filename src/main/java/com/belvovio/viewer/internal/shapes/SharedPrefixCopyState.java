/*
 * Range state that, when attached to an evaluator, evaluates only the segments from
 * sharedPrefixLength onward, leaving earlier points as the base class set them. withStyle produces
 * a copy with its own points array and the same prefix length.
 */
package com.belvovio.viewer.internal.shapes;

class SharedPrefixCopyState extends BufferedRangeState {

    private final int sharedPrefixLength;

    public SharedPrefixCopyState(FormulaEvaluator pl, SegmentInfo segmentInfo, Expression[] expressions,
                                 int i, int j, int sharedPrefixLength) {
        super(pl, segmentInfo, expressions, i, j);
        this.sharedPrefixLength = sharedPrefixLength;
    }

    @Override
    public PathTarget withStyle(FormulaEvaluator pl) {
        Expression[] points = new Expression[segments.length];
        // Copies segments.length points, so points must be at least as long as segments; the array
        // is new but the Expression objects are shared.
        System.arraycopy(this.points, 0, points, 0, points.length);
        // A null evaluator keeps this state's current one.
        return new SharedPrefixCopyState(pl == null ? position : pl, segmentInfo, points, startIndex, endIndex, sharedPrefixLength);
    }

    @Override
    public void attachTo(FormulaEvaluator pl) {
        super.attachTo(pl);
        if (segments.length > sharedPrefixLength) {
            // Null segments are skipped and keep their existing points.
            for (int i = sharedPrefixLength; i < segments.length; i++)
                if (segments[i] != null)
                    points[i] = segments[i].evaluate(pl);
        }
    }

    @Override
    public boolean setWorkRange(int i, Expression lq) {
        // The range is stored and the call always returns false.
        workRanges[i] = lq;
        return false;
    }
}
