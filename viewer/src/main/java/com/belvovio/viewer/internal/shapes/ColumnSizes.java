/*
 * Maps indices to sizes: indices covered by the array have their own sizes, and later ones use a
 * default. The constructor turns the array into running totals, which the methods then read.
 * lookupIndex gives one index's size and combineIndex the total over an inclusive range.
 * remapIndices moves a position held as index, offset and distance to a new index and offset.
 */
package com.belvovio.viewer.internal.shapes;

class ColumnSizes implements IndexMap2 {
    private final int defaultSize;
    private final int[] sizes;

    /**
     * The given array is overwritten in place with running totals; null means every index uses the
     * default.
     */
    ColumnSizes(int defaultSize, int[] sizes) {
        this.defaultSize = defaultSize;
        this.sizes = sizes;
        // turns the sizes into running totals
        for (int i = 1; sizes != null && i < sizes.length; ++i) {
            sizes[i] += sizes[i - 1];
        }

    }

    /**
     * A single size is the difference of two totals: sizes {10, 20, 30} are stored as {10, 30,
     * 60}, so index 2 gives 60 - 30 = 30.
     */
    @Override
    public int lookupIndex(int index) {
        if (this.sizes != null && index < this.sizes.length) {
            return index > 0 ? this.sizes[index] - this.sizes[index - 1] : this.sizes[0];
        } else {
            return this.defaultSize;
        }
    }

    /**
     * With totals {10, 30, 60} and default 5, first 1 and last 4 give 60 - 10 + 2 × 5 = 60, since
     * each index past the array adds the default.
     */
    @Override
    public int combineIndex(int first, int last) {
        if (this.sizes != null)
            if (last < this.sizes.length) {
                return first == 0 ? this.sizes[last] : this.sizes[last] - this.sizes[first - 1];
            } else if (first == 0) {
                return this.defaultSize == 0 ? this.sizes[this.sizes.length - 1] : this.sizes[this.sizes.length - 1] + (last - this.sizes.length + 1) * this.defaultSize;
            } else if (first < this.sizes.length) {
                return this.defaultSize == 0 ? this.sizes[this.sizes.length - 1] - this.sizes[first - 1] : this.sizes[this.sizes.length - 1] - this.sizes[first - 1] + (last - this.sizes.length + 1) * this.defaultSize;
            }

        return this.defaultSize != 0 ? (last - first + 1) * this.defaultSize : 0;
    }

    /**
     * The target lies at range[1] + range[2] from the start of index range[0], where a negative
     * range[2] moves backward; on return range[1] is the offset into the new index and range[2]
     * the room left to its end.
     */
    @Override
    public void remapIndices(int[] range) {
        int index = range[0];
        if (range[2] < 0) {
            // remaining is how far the move reaches before the current index starts; at zero or
            // less the target stays in this index, so the move is rewritten as a forward one from
            // offset 0.
            int remaining = -range[2] - range[1];
            if (remaining <= 0) {
                range[2] = -remaining;
                range[1] = 0;
                this.remapIndices(range);
                return;
            }

            // Moving back from index 0 clamps to the start of index 0.
            if (--index < 0) {
                range[1] = 0;
                range[2] = this.sizes == null ? this.defaultSize : this.sizes[0];
                return;
            }

            if (this.sizes == null) {
                if (this.defaultSize == 0) {
                    return;
                }

                // steps counts whole default-size indices crossed; rest, between 1 and
                // defaultSize, is the part taken from the end of the landing index.
                int steps = (remaining - 1) / this.defaultSize;
                if (steps > index) {
                    range[0] = 0;
                    range[1] = 0;
                    range[2] = this.defaultSize;
                } else {
                    int rest = remaining - steps * this.defaultSize;
                    range[0] = index - steps;
                    range[1] = this.defaultSize - rest;
                    range[2] = rest;
                }

                return;
            }

            if (index >= this.sizes.length) {
                if (this.defaultSize != 0) {
                    int steps = (remaining - 1) / this.defaultSize;
                    int target = index - steps;
                    if (target >= this.sizes.length) {
                        int rest = remaining - steps * this.defaultSize;
                        range[0] = target;
                        range[1] = this.defaultSize - rest;
                        range[2] = rest;
                        return;
                    }

                    remaining -= (index - this.sizes.length + 1) * this.defaultSize;
                }

                index = this.sizes.length - 1;
            }

            // Totals {10, 30, 60} with range [2, 5, -12] give remaining 7 from index 1, so
            // position 23, which lands in index 1 at offset 13 with 7 left.
            int position = this.sizes[index] - remaining;
            if (position <= 0) {
                range[0] = 0;
                range[1] = 0;
                range[2] = this.sizes[0];
                return;
            }

            --index;
            for (; index > -1; --index) {
                if (position >= this.sizes[index]) {
                    range[0] = index + 1;
                    range[1] = position - this.sizes[index];
                    range[2] = this.sizes[index + 1] - position;
                    return;
                }
            }

            range[0] = 0;
            range[1] = position;
            range[2] = this.sizes[0] - position;
        } else {
            // A target exactly on a boundary stays in the earlier index with 0 left, because the
            // test is <=.
            int position = range[1] + range[2];
            if (this.sizes != null && index < this.sizes.length) {
                if (index > 0) {
                    position += this.sizes[index - 1];
                }

                for (; index < this.sizes.length; ++index) {
                    if (position <= this.sizes[index]) {
                        range[0] = index;
                        range[1] = index > 0 ? position - this.sizes[index - 1] : position;
                        range[2] = this.sizes[index] - position;
                        return;
                    }
                }

                position -= this.sizes[this.sizes.length - 1];
            }

            // With a zero default, a target beyond the stored sizes keeps the index reached and
            // gets its negated offset as the distance.
            if (this.defaultSize == 0) {
                range[0] = index;
                range[1] = position;
                range[2] = -range[1];
                return;
            }

            int steps = (position - 1) / this.defaultSize;
            int rest = position - steps * this.defaultSize;
            range[0] = index + steps;
            range[1] = rest;
            range[2] = this.defaultSize - rest;
        }

    }
}
