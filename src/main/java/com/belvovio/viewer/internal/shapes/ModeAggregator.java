/*
 * Serves as a formula aggregate: layoutWith or layoutWithIndex is called once per argument to
 * evaluate it and tally numeric results, and getPrototype then reads the tallies to produce the
 * result. counts maps each value to its tally, while keys keeps the order in which values were
 * first seen, and that order decides ties. With topCount below 2 the result is one number;
 * otherwise up to topCount tied values come back as an array.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

// Counts how often each number occurs and returns the most frequent one(s).
class ModeAggregator implements LineEnd {
    /**
     * When set, arguments of type 4 are skipped instead of being returned to the caller.
     */
    private final boolean ignoreNonNumeric;
    /**
     * Below 2 it selects a single result; otherwise it caps how many tied values are kept and
     * sizes the working array.
     */
    private final int topCount;
    private final HashMap counts = new HashMap();
    /**
     * Holds each distinct value once, in first-seen order. Iterating this list rather than the map
     * sends ties to the earliest value.
     */
    private final ArrayList keys = new ArrayList();

    public ModeAggregator(boolean ignoreNonNumeric, int topCount) {
        this.ignoreNonNumeric = ignoreNonNumeric;
        this.topCount = topCount;
    }

    @Override // com.belvovio.viewer.internal.shapes.LineEnd
    public Expression getPrototype() {
        // Nothing tallied yet gives the NA error.
        if (this.counts.size() == 0) {
            return ErrorValue.NA;
        }
        int maxCount = 0;
        if (topCount < 2) {
            double mode = 0.0d;
            for (Object kObj : this.keys) {
                Object value = this.counts.get(kObj);
                int count = ((Integer) value).intValue();
                // The strict greater-than keeps the earliest key on ties, so tallies 3→2 and 5→2
                // give 3.
                if (count > maxCount) {
                    maxCount = count;
                    mode = ((Double) kObj).doubleValue();
                }
            }
            // A value seen only once is not a mode.
            if (maxCount < 2) {
                return ErrorValue.NA;
            }
            return new NumberValue(mode);
        }
        // Example with topCount 3 and tallies 1→2, 2→3, 4→3, 7→1: key 1 fills modes[0]; key 2
        // beats it and restarts at modes[0]=2; key 4 ties and becomes modes[1]; key 7 is lower.
        // The result is [2, 4], and stale slots past modeCount are never read.
        double[] modes = new double[topCount];
        int modeCount = 0;
        for (Object kObj2 : this.keys) {
            Object value2 = this.counts.get(kObj2);
            int count2 = ((Integer) value2).intValue();
            if (count2 > maxCount) {
                maxCount = count2;
                modes[0] = ((Double) kObj2).doubleValue();
                modeCount = 1;
            } else if (count2 == maxCount && modeCount < this.topCount) {
                modes[modeCount] = ((Double) kObj2).doubleValue();
                modeCount++;
            }
        }
        if (maxCount < 2) {
            return ErrorValue.NA;
        }
        if (modeCount > 1) {
            // Trims the array to the tied count. When exactly topCount values tie, the full array
            // is used as it is.
            if (modeCount < modes.length) {
                double[] dArr = new double[modeCount];
                int i = 0;
                while (i < modeCount) {
                    dArr[i] = modes[i];
                    i++;
                }
                modes = dArr;
            }
            return new BufferedPayload(new NumberArray(modes), true);
        }
        return new NumberValue(modes[0]);
    }

    @Override // com.belvovio.viewer.internal.shapes.LineEnd
    public boolean canApply(Expression expression, boolean isSubtotal) {
        // Only a reference argument inside a subtotal is accepted.
        return isSubtotal && expression.isReference();
    }

    @Override // com.belvovio.viewer.internal.shapes.LineEnd
    public Expression layoutWith(Expression argument, FormulaEvaluator ctx, boolean isSubtotal) {
        // Returns null once the number is tallied; any non-null return is a skip marker, the
        // argument itself or an error for the caller.
        Expression arg = argument.evaluate(ctx);
        switch (arg.getType()) {
            case 1:
                double value = ((NumberValue) arg).getValue();
                Object existing = this.counts.get(Double.valueOf(value));
                if (existing != null) {
                    int existingCount = ((Integer) existing).intValue();
                    this.counts.put(Double.valueOf(value), Integer.valueOf(existingCount + 1));
                    return null;
                }
                // A new value starts at 1 and is appended to keys, which fixes its place for ties.
                this.counts.put(Double.valueOf(value), 1);
                ListUtils.add(this.keys, Double.valueOf(value));
                return null;
            case 4:
                return this.ignoreNonNumeric ? BooleanValue.SKIP : arg;
            case 5:
                // Inside a subtotal these types are skipped; outside one they give a VALUE error.
                if (isSubtotal) {
                    return BooleanValue.SKIP;
                }
                return ErrorValue.VALUE;
            default:
                if (isSubtotal) {
                    return BooleanValue.SKIP;
                }
                return ErrorValue.VALUE;
        }
    }

    @Override // com.belvovio.viewer.internal.shapes.LineEnd
    public Expression layoutWithIndex(Expression argument, FormulaEvaluator ctx, boolean isSubtotal, int count) {
        Expression arg = argument.evaluate(ctx);
        switch (arg.getType()) {
            case 1:
                double value = ((NumberValue) arg).getValue();
                Object existing = this.counts.get(Double.valueOf(value));
                if (existing != null) {
                    int existingCount = ((Integer) existing).intValue();
                    this.counts.put(Double.valueOf(value), Integer.valueOf(existingCount + count));
                    return null;
                }
                // A new value added with count 0 is listed in keys but cannot win, since the final
                // check needs a tally of at least 2.
                this.counts.put(Double.valueOf(value), Integer.valueOf(count));
                ListUtils.add(this.keys, Double.valueOf(value));
                return null;
            case 4:
                return this.ignoreNonNumeric ? BooleanValue.SKIP : arg;
            case 5:
                if (isSubtotal) {
                    return BooleanValue.SKIP;
                }
                return ErrorValue.VALUE;
            default:
                if (isSubtotal) {
                    return BooleanValue.SKIP;
                }
                return ErrorValue.VALUE;
        }
    }
}
