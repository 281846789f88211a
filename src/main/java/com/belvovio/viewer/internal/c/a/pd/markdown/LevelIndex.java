package com.belvovio.viewer.internal.c.a.pd.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Holds positive thresholds in decreasing order and maps a value to a 1-based level.
 */
public class LevelIndex {

    private final GenericList<Double> values;
    private final double tolerance;

    /**
     * Creates instance of LevelIndex class with default tolerance value.
     */
    public LevelIndex() {
        // The default tolerance lets tryMatch accept values within 0.01 on either side.
        this(0.01);
    }

    /**
     * Creates instance of LevelIndex class.
     *
     * @param value Tolerance.
     */
    public LevelIndex(double value) {
        this.tolerance = value;
        this.values = new GenericList<Double>(16);
    }

    /**
     * Initializes index with list of values.
     *
     * @param values Values.
     */
    public final void loadValues(Iterable<Double> values) {
        /*
         * Values should be sorted in decreasing order.
         */
        double i = Double.MAX_VALUE;

        // This pass validates the whole input before anything is stored, so a rejected list leaves
        // the index unchanged. Equal neighbours pass.
        for (Object item : values) {
            double value = TypeHelper.castTo(item, double.class);

            // The negated test also rejects NaN, which compares false with everything.
            if (!(value <= i)) {
                throw new ArgumentException("Values should be sorted in decreasing order");
            }

            i = value;

            if (value <= 0) {
                throw new ArgumentException("Values must be greater than zero.");
            }
        }

        // An empty index takes all values as given.
        if (this.values.size() == 0) {
            for (Object item : values) {
                double value = TypeHelper.castTo(item, double.class);
                this.values.addItem(value);
            }

            return;
        }

        // Only values not above the current last entry are appended, which keeps the order
        // decreasing. Example: index [5, 3] loading [4, 2, 1] becomes [5, 3, 2, 1].
        for (Object item : values) {
            double value = TypeHelper.castTo(item, double.class);
            if (value <= this.values.get_Item(this.values.size() - 1)) {
                this.values.addItem(value);
            }
        }
    }

    /**
     * Finds the value that have minimal value of metrics of difference between specified and return the index of it.
     * Note: if value id bigger then biggest value in index return 1 if smaller then .size().
     *
     * @param value Current value.
     * @return Returns the index of value from list which is nearest to specified (if the both values have the same
     * metrics of distance we will return nearest greater).
     */
    public final int findNearestIndex(double value) {
        // Outside the range: above the largest gives 1, below the smallest gives size. Example:
        // with [10, 5, 2], 12 gives 1 and 1 gives 3.
        if (!this.isInRange(value)) {
            return value > this.values.get_Item(0) ? 1 : this.values.size();
        }

        int index = -1;
        // Finds the last entry not below value, stopping at the first smaller entry after a match.
        for (int i = 0; i < this.values.size(); ++i) {
            if (value <= this.values.get_Item(i)) {
                index = i;
            } else if (!(index == -1)) {
                break;
            }
        }
        // Returns 1-based positions, and ties go to the greater entry. Example: with [10, 5, 2], 4
        // and 3.5 give 2, 3 gives 3, and 2 gives 3.
        return index == this.values.size() - 1 ? index + 1
                : MathHelper.abs(this.values.get_Item(index) - value) <= MathHelper.abs(value - this.values.get_Item(index + 1)) ? index + 1
                : index + 2;
    }

    /**
     * Tries to find value by tolerance. On match stores the 1-based index of the matched value in result,
     * otherwise stores -1.
     *
     * @param value  Value.
     * @param result 1-based index of the matched value, or -1.
     * @return True if match.
     */
    public final boolean tryMatch(double value, int[] result) {
        // Set before any return, so every failed match leaves -1.
        result[0] = -1;
        // Values outside the first and last entries never match, even within tolerance. Example:
        // with [10, 5], 10.005 fails.
        if (!this.isInRange(value)) {
            return false;
        }

        // The first entry within tolerance wins, which is the largest one when bands overlap.
        for (int i = 0; i < this.values.size(); ++i) {
            double complement = this.values.get_Item(i);
            if (value <= complement + this.tolerance && value >= complement - this.tolerance) {
                result[0] = i + 1;
                return true;
            }
        }

        return false;
    }

    /**
     * Determines whether the specified value is in range of values.
     */
    private boolean isInRange(double value) {
        // Both ends are inclusive.
        return !(value > this.values.get_Item(0)) && !(value < this.values.get_Item(this.values.size() - 1));
    }
}
