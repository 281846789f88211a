/*
 * Spreads an amount over the working time between a start and a finish date read from a Cell5, as
 * a series of path segments. The constructor reads the dates and the amount, and computeSpan looks
 * for a stop/resume gap inside that range; the gap's working span is taken off the duration to
 * cover. buildPath then adds either one segment or ten steps weighted by a profile from a shared
 * table. When a segment crosses the STOP date, addCurveEnd splits it around the gap. The planner's
 * own fields are written only in the constructor, so buildPath gives the same result each time it
 * is called.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class PathPlanner {
    /**
     * Built once when the class loads; keys are WEIGHT_PROFILE values, and each array holds ten
     * weights, one per step of addWeightedSegments, already scaled to sum to 1.
     */
    private static final Dictionary2<Integer, double[]> weightTable = buildWeightTable();
    private final Cell5 context;
    private final PlanState plan = new PlanState();
    /**
     * Amount to distribute, set in the constructor.
     */
    private final EnumValue origin = new EnumValue();
    /**
     * START date; every build begins stepping from here.
     */
    private final DateValue cursor = new DateValue();
    /**
     * Working duration to cover, set in the constructor.
     */
    private final EnumValue target = new EnumValue();

    public PathPlanner(Cell5 cell) {
        this.context = cell;
        this.context.getStructValue(DateValue.class, CellKey.START.getKey()).copyTo(this.cursor);
        DateValue end = this.context.getStructValue(DateValue.class, CellKey.FINISH.getKey()).copy();
        (this.context.isPercentFormat()
                ? EnumValue.fromAmount(((Double)this.context.getValue(Double.class, CellKey.AMOUNT.getKey())).doubleValue())
                : this.context.getResultOperand().getAmount()).copyTo(this.origin);
        computeSpan(this.context, this.cursor.copy(), end.copy()).copyTo(this.plan);
        this.context.getEngine().getWorkingTime(this.cursor.copy(), end.copy()).getSpan().copyTo(this.target);
        // Removes the gap so that only worked time is covered; for example, 40 working units with
        // an 8-unit gap leave 32.
        EnumValue.subtract(this.target, this.plan.getPoint()).copyTo(this.target);
    }

    /**
     * Covers the whole duration with the whole amount in one segment, or in two halves around the
     * gap when the plan is curved.
     */
    private void addBaseSegment(DefaultSpanSeries series) {
        DateValue current = this.cursor.copy();
        // PointMath.ratio of amount to duration; addCurveEnd uses the same weight for both halves
        // when it splits.
        double weight = PointMath.ratio(this.origin.copy(), this.target.copy());
        if (this.plan.isCurved()) {
            addCurveEnd(series, current.copy(), weight, this.target.copy());
        } else {
            PathSegment segment = new PathSegment(this.target.copy(), current.copy(), this.origin.copy(), weight);
            series.getItems().addItem(segment);
        }
    }

    /**
     * Cuts target into ten equal steps and gives step i the share weights[i] of the origin amount.
     * With profile 6 the raw weights sum to 5.0, so step 0 gets 0.02 of the amount and step 4 gets
     * 0.2. buildPath sends profiles 0, -1 and 8 elsewhere.
     */
    private void addWeightedSegments(int weightIndex, DefaultSpanSeries series) {
        DateValue current = this.cursor.copy();
        double[] weights = (double[])weightTable.get_Item(weightIndex);
        EnumValue step = EnumValue.fromTotal(this.target.getTotal() / 10.0).copy();
        for (int i = 0; i < 10; i++) {
            EnumValue offset = EnumValue.fromTotal(this.origin.getTotal() * weights[i])
                    .copy();
            double weight = PointMath.ratio(offset.copy(), step.copy());
            // Only the tenth step passes true as the last flag to advance.
            DateValue next = stepCursor(current.copy(), step.copy(), i == 9).copy();
            // Only the step that starts at or before STOP and ends after it is split. The cursor
            // that addCurveEnd returns, taken after the RESUME date, replaces next, so the later
            // steps carry on past the gap.
            if (this.plan.isCurved() && DateValue.greaterThan(next, this.plan.getEndCursor()) && DateValue.lessThanOrEqual(current, this.plan.getEndCursor())) {
                addCurveEnd(series, current.copy(), weight, step.copy()).copyTo(next);
            } else {
                PathSegment segment = new PathSegment(step.copy(), current.copy(), offset.copy(), weight);
                series.getItems().addItem(segment);
            }
            // Each step starts where the previous one ended, after any skip over non-working time.
            next.copyTo(current);
        }
    }

    /**
     * Seeds the series' last entry with the start, amount and duration before adding segments.
     * Profiles 0, -1 and 8 all hold equal weights, so they take the single-segment path.
     */
    final DefaultSpanSeries buildPath() {
        DefaultSpanSeries series = new DefaultSpanSeries();
        series.getLast().setStartTime(this.cursor.copy());
        series.getLast().setEndPoint(this.origin.copy());
        series.getLast().setDuration(this.target.copy());
        // The value is unboxed from Integer, so a null profile throws a NullPointerException here.
        int intValue = (Integer)this.context.getValue(Integer.class, CellKey.WEIGHT_PROFILE.getKey());
        if (intValue == 0 || intValue == -1 || intValue == 8) {
            addBaseSegment(series);
        } else {
            addWeightedSegments(intValue, series);
        }
        return series;
    }

    /**
     * Holds the stop/resume gap: curved is true only when the gap has a nonzero working span,
     * point holds that span, endCursor the STOP date and startCursor the RESUME date.
     */
    private static class PlanState extends Container2 {
        private boolean curved;
        private DateValue startCursor;
        private EnumValue point;
        private DateValue endCursor;

        public PlanState() {
            this.startCursor = new DateValue();
            this.point = new EnumValue();
            this.endCursor = new DateValue();
        }

        public PlanState(boolean curved, EnumValue point, DateValue endCursor, DateValue startCursor) {
            this();
            setCurved(curved);
            setPoint(point.copy());
            setEndCursor(endCursor.copy());
            setStartCursor(startCursor.copy());
        }

        public PlanState copy() {
            PlanState copy = new PlanState();
            copyTo(copy);
            return copy;
        }

        /**
         * Writes into the other instance's existing value objects through their copyTo rather than
         * sharing references.
         */
        public void copyTo(PlanState other) {
            other.curved = this.curved;
            this.point.copyTo(other.point);
            this.endCursor.copyTo(other.endCursor);
            this.startCursor.copyTo(other.startCursor);
        }

        private boolean matches(PlanState other) {
            return true;
        }

        /**
         * Returns copy(), as Clone does too.
         */
        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof PlanState)) {
                return false;
            }
            return matches((PlanState)obj);
        }

        /**
         * Each getter returns copy() of its field; the setters are private, so state is set only
         * through the constructors and copyTo.
         */
        public final DateValue getStartCursor() {
            return this.startCursor.copy();
        }

        private void setStartCursor(DateValue startCursor) {
            this.startCursor = startCursor.copy();
        }

        public final EnumValue getPoint() {
            return this.point.copy();
        }

        private void setPoint(EnumValue point) {
            this.point = point.copy();
        }

        public final DateValue getEndCursor() {
            return this.endCursor.copy();
        }

        private void setEndCursor(DateValue endCursor) {
            this.endCursor = endCursor.copy();
        }

        public final boolean isCurved() {
            return this.curved;
        }

        private void setCurved(boolean curved) {
            this.curved = curved;
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    // Splits a segment at the end cursor, adds a zero-length marker segment for the gap and continues from the start cursor.
    private DateValue addCurveEnd(DefaultSpanSeries series, DateValue from, double weight, EnumValue duration) {
        EnumValue chord = this.context.getEngine().getWorkingTime(from.copy(), this.plan.getEndCursor().copy()).getSpan().copy();
        EnumValue chordScaled = PointMath.scale(chord.copy(), weight).copy();
        PathSegment first = new PathSegment(chord.copy(), from.copy(), chordScaled.copy(), weight);
        EnumValue tail = EnumValue.subtract(duration, chord).copy();
        EnumValue tailScaled = PointMath.scale(tail.copy(), weight).copy();
        PathSegment second = new PathSegment(tail.copy(), this.plan.getStartCursor().copy(), tailScaled.copy(), weight);
        series.getItems().addItem(first);
        series.getItems().addItem(new PathSegment(this.plan.getPoint().copy(), this.plan.getEndCursor().copy(), EnumValue.ZERO.copy(), 0.0d));
        if (EnumValue.notEqual(second.getDuration(), EnumValue.ZERO)) {
            series.getItems().addItem(second);
        }
        return stepCursor(this.plan.getStartCursor().copy(), tail.copy(), false);
    }

    /**
     * Advances by the step, then moves forward to the next working time if it lands on non-working
     * time, so no step starts inside non-working time.
     */
    private DateValue stepCursor(DateValue from, EnumValue step, boolean last) {
        DateValue next = this.context.getEngine().advance(from.copy(), step.copy(), last, false).copy();
        if (this.context.getEngine().isNonWorking(next.copy())) {
            this.context.getEngine().getNextWorkingTime(next.copy()).copyTo(next);
        }
        return next;
    }

    /**
     * The gap counts only when STOP and RESUME differ and both lie strictly between from and to;
     * otherwise the span is zero and curved is false. The order of STOP and RESUME is not checked
     * here.
     */
    private static PlanState computeSpan(Cell5 cell, DateValue from, DateValue to) {
        DateValue endCursor = cell.getStructValue(DateValue.class, CellKey.STOP.getKey()).copy();
        DateValue startCursor = cell.getStructValue(DateValue.class, CellKey.RESUME.getKey()).copy();
        EnumValue span = ((DateValue.notEqual(endCursor, startCursor) && DateValue.greaterThan(endCursor, from) && DateValue.greaterThan(startCursor, from) && DateValue.lessThan(endCursor, to)
                && DateValue.lessThan(startCursor, to) ? 1 : 0) != 0
                ? cell.getEngine().getWorkingTime(endCursor.copy(), startCursor.copy()).getSpan() : EnumValue.ZERO).copy();
        boolean curved = EnumValue.notEqual(span, EnumValue.ZERO);
        return new PlanState(curved, span.copy(), endCursor.copy(), startCursor.copy());
    }

    /**
     * Keys 8, -1 and 0 hold equal weights. Each array is normalized in place while iterating, and
     * the finally block disposes the iterator when TypeHelper reports it as a CloseableIterator,
     * even if normalization throws.
     */
    private static Dictionary2<Integer, double[]> buildWeightTable() {
        Dictionary2 table = new Dictionary2(10);
        table.addItem( 8, new double[]{1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d});
        table.addItem(-1, new double[]{1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d});
        table.addItem( 0, new double[]{1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d, 1.0d});
        table.addItem( 1, new double[]{0.1d, 0.15d, 0.25d, 0.5d, 0.5d, 0.75d, 0.75d, 1.0d, 1.0d, 1.0d});
        table.addItem( 2, new double[]{1.0d, 1.0d, 1.0d, 0.75d, 0.75d, 0.5d, 0.5d, 0.25d, 0.15d, 0.1d});
        table.addItem( 3, new double[]{0.25d, 0.5d, 1.0d, 0.5d, 0.25d, 0.25d, 0.5d, 1.0d, 0.5d, 0.25d});
        table.addItem( 4, new double[]{0.25d, 0.5d, 1.0d, 1.0d, 0.75d, 0.5d, 0.5d, 0.25d, 0.15d, 0.1d});
        table.addItem( 5, new double[]{0.1d, 0.15d, 0.25d, 0.5d, 0.5d, 0.75d, 1.0d, 1.0d, 0.5d, 0.25d});
        table.addItem( 6, new double[]{0.1d, 0.2d, 0.4d, 0.8d, 1.0d, 1.0d, 0.8d, 0.4d, 0.2d, 0.1d});
        table.addItem( 7, new double[]{0.25d, 0.5d, 0.75d, 1.0d, 1.0d, 1.0d, 1.0d, 0.75d, 0.5d, 0.25d});
        Iterator iterator = table.getIterator();
        try {
            while (iterator.hasNext()) {
                normalizeWeights((double[])((KeyValuePair2)iterator.next()).getValue());
            }
            return table;
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    // Scales the weights so that they sum to 1.
    private static void normalizeWeights(double[] weights) {
        // Every array here has a positive total; a total of zero would give NaN or infinity.
        // Profile 1 sums to 6.0, so its 0.1 becomes about 0.0167 and its 1.0 about 0.1667.
        double total = 0.0d;
        for (int i = 0; i < weights.length; i++) {
            total += weights[i];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] = weights[i] / total;
        }
    }
}
