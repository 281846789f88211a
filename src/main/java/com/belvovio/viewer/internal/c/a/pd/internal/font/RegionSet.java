/*
 * Range made of two groups of interval lists, built from two jagged arrays whose rows hold
 * start/end pairs. contains reports whether any interval covers a value, and valueAt returns the
 * first covering interval's clamped offset; both search the first group before the second and stop
 * at the first hit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

class RegionSet implements Range {

    private ItemList[] firstRegions;
    private ItemList[] secondRegions;

    public RegionSet(double[][] first, double[][] second) {
        this.firstRegions = new ItemList[ArrayUtil.wrapJagged(first, 1, true).getLength()];
        this.secondRegions = new ItemList[ArrayUtil.wrapJagged(second, 1, true).getLength()];
        for (int i = 0; i < ArrayUtil.wrapJagged(first, 1, true).getLength(); i++) {
            this.firstRegions[i] = new ItemList();
            for (int j = 0; j < ArrayUtil.wrap(first[i]).getLength(); j++) {
                // Each pair of consecutive values becomes one interval, with ++j consuming the
                // second value: row {0, 10, 20, 30} yields intervals (0, 10) and (20, 30). Rows
                // must have even length, or the ++j read goes past the row end.
                this.firstRegions[i].add(new ClampedRange(first[i][j], first[i][++j]));
            }
        }

        for (int i = 0; i < ArrayUtil.wrapJagged(second, 1, true).getLength(); i++) {
            this.secondRegions[i] = new ItemList();
            for (int j = 0; j < ArrayUtil.wrap(second[i]).getLength(); j++) {
                // Second-group rows are paired the same way but stored as ClampedRange2 instances.
                this.secondRegions[i].add(new ClampedRange2(second[i][j], second[i][++j]));
            }
        }
    }

    public ItemList[] getFirstRegions() {
        return this.firstRegions;
    }

    public ItemList[] getSecondRegions() {
        return this.secondRegions;
    }

    /**
     *
     * @param value A value to check.
     * @return true if the value is in any of the ranges; otherwise, false.
     */
    @Override
    public boolean contains(double value) {
        for (ItemList firstRegion : this.firstRegions) {
            for (Object firstRegion2 : firstRegion) {
                ClampedRange range = (ClampedRange) firstRegion2;
                if (range.isInRange(value)) {
                    return true;
                }

            }
        }

        for (ItemList secondRegion : this.secondRegions) {
            for (Object secondRegion2 : secondRegion) {
                ClampedRange range = (ClampedRange) secondRegion2;
                if (range.isInRange(value)) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     *
     * @param value A value to check.
     * @return A corresponding hint value.
     */
    @Override
    public double valueAt(double value) {
        for (ItemList firstRegion : this.firstRegions) {
            for (Object firstRegion2 : firstRegion) {
                ClampedRange range = (ClampedRange) firstRegion2;
                // Overlapping intervals are resolved by order: the first interval found, first
                // group first, decides the result.
                if (range.isInRange(value)) {
                    return range.clampOffset(value);
                }

            }
        }

        for (ItemList secondRegion : this.secondRegions) {
            for (Object secondRegion2 : secondRegion) {
                ClampedRange range = (ClampedRange) secondRegion2;
                if (range.isInRange(value)) {
                    return range.clampOffset(value);
                }

            }
        }

        // A value outside every interval comes back unchanged.
        return value;
    }
}
