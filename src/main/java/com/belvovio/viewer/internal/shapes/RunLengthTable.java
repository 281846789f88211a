/*
 * Sparse integer table: sorted keys in runStarts each carry a value in runValues, and every index
 * not listed maps to defaultValue. size and mapIndex expose the keys to SortedSearch.binarySearch,
 * which every lookup uses. lookupIndex reads one index, combineIndex sums values over an inclusive
 * index range, and remapIndices moves a position through the running total of values. The cursor
 * field carries search state from one lookupIndex call to the next.
 */
package com.belvovio.viewer.internal.shapes;

class RunLengthTable implements IndexMap, IndexMap2 {

    private final int defaultValue;
    /**
     * runStarts must be ascending for the binary searches to work, and it must have as many
     * entries as runValues, because size() counts runValues while mapIndex reads runStarts.
     */
    private final int[] runStarts;
    private final int[] runValues;

    /**
     * The last hit or insertion point, passed to the next search as its starting hint.
     */
    private int cursor = 0;

    RunLengthTable(int defaultValue, int[] runStarts, int[] runValues) {
        this.defaultValue = defaultValue;
        this.runStarts = runStarts;
        this.runValues = runValues;
    }

    @Override
    public int size() {
        return runValues.length;
    }

    @Override
    public int mapIndex(int n) {
        return runStarts[n];
    }

    @Override
    public int lookupIndex(int n) {
        // a negative search result encodes the insertion point as -(point) - 1
        cursor = SortedSearch.binarySearch(this, n, cursor);
        if (cursor < 0) {
            // On a miss the insertion point is kept, so the next search starts near this index.
            cursor = -cursor - 1;
            return defaultValue;
        }
        return runValues[cursor];
    }

    /**
     * Returns the sum of the values from start through end, where unlisted indices count as
     * defaultValue. Example: default 1, keys {2, 5}, values {10, 20}, range 0..6: n = 0, m = 2, so
     * (7 - 2) * 1 + 10 + 20 = 35.
     */
    @Override
    public int combineIndex(int start, int end) {
        int n = SortedSearch.binarySearch(this, start, -1);
        if (n >= 0) {
            if (start == end) {
                return runValues[n];
            }
            if (n == runStarts.length - 1) {
                // The key at start is the last one, so it is the only listed index in range; the
                // other end - start indices take the default.
                return (end - start) * defaultValue + runValues[n];
            }
        } else {
            if (start == end) return defaultValue;
            n = -n - 1;
            if (n < runStarts.length && runStarts[n] <= end) {
                if (runStarts[n] == end || n == runStarts.length - 1) {
                    return (end - start) * defaultValue + runValues[n];
                }
            } else {
                // No key falls in the range, so all end - start + 1 indices take the default.
                return (end - start + 1) * defaultValue;
            }
        }

        int m = SortedSearch.binarySearch(this, end, n + 1, runValues.length - 1);
        if (m < 0) {
            m = -m - 1;
        } else {
            // m becomes an exclusive bound: a key found exactly at end is stepped past so it is
            // included.
            m++;
        }

        // The m - n listed indices in the range give their own values instead of the default.
        int position = (end - start + 1 - (m - n)) * defaultValue;
        for (int i = n; i < m; i++) {
            position += runValues[i];
        }
        return position;
    }

    @Override
    public void remapIndices(int[] remapState) {
        int remapIndex = remapState[0];
        int n = SortedSearch.binarySearch(this, remapIndex, -1);
        if (n < 0) {
            n = -n - 1;
        }
        // A negative third slot means a backward move.
        if (remapState[2] < 0) {
            // When the backward amount exceeds the part before the position, the walk must cross
            // into earlier indices.
            if (-remapState[2] > remapState[1]) {
                if (--remapIndex < 0) {
                    // Stepping back from index 0 clamps to the start of index 0.
                    remapState[1] = 0;
                    remapState[2] = runStarts[0] == 0 ? runValues[0] : defaultValue;
                    return;
                }
                int offset = -remapState[2] - remapState[1];
                for (int i = n - 1; i > -1; i--) {
                    // Covers the unlisted indices between this key and remapIndex, each worth
                    // defaultValue, and stops inside them if the amount left runs out there.
                    if (runStarts[i] < remapIndex && defaultValue > 0) {
                        int m = (offset - 1) / defaultValue;
                        if (remapIndex - m > runStarts[i]) {
                            int count = offset - m * defaultValue;
                            remapState[0] = remapIndex - m;
                            remapState[1] = defaultValue - count;
                            remapState[2] = count;
                            return;
                        }
                        offset -= (remapIndex - runStarts[i]) * defaultValue;
                    }
                    if (offset <= runValues[i]) {
                        remapState[0] = runStarts[i];
                        remapState[1] = runValues[i] - offset;
                        remapState[2] = offset;
                        return;
                    }
                    offset -= runValues[i];
                    remapIndex = runStarts[i] - 1;
                }
                if (defaultValue == 0) {
                    remapState[0] = remapIndex + 1;
                    remapState[1] = 0;
                    remapState[2] = defaultValue;
                } else {
                    int m = (offset - 1) / defaultValue;
                    // Running out of indices before the amount is used up clamps the state to the
                    // start of index 0.
                    if (remapIndex < m) {
                        remapState[0] = 0;
                        remapState[1] = 0;
                        remapState[2] = defaultValue;
                        return;
                    }
                    int count = offset - m * defaultValue;
                    remapState[0] = remapIndex - m;
                    remapState[1] = defaultValue - count;
                    remapState[2] = count;
                }
            } else {
                // The move stays inside the current index, so it is redone as a forward walk of
                // first slot plus third slot from the start of that index.
                int negativeRemapCount = -remapState[2] - remapState[1];
                remapState[2] = -negativeRemapCount;
                remapState[1] = 0;
                this.remapIndices(remapState);
            }
        } else {
            // Forward move of first slot plus third slot from the start of remapIndex. Example:
            // default 2, key 3 worth 10, state {0, 1, 4}: the amount of 5 covers indices 0 and 1
            // (4) and 1 of index 2, giving {2, 1, 1}.
            int remapCount = remapState[1] + remapState[2];
            for (int i = n; i < runStarts.length; i++) {
                if (runStarts[i] > remapIndex && defaultValue > 0) {
                    int m = (remapCount - 1) / defaultValue;
                    if (remapIndex + m < runStarts[i]) {
                        int count = remapCount - m * defaultValue;
                        remapState[0] = remapIndex + m;
                        remapState[1] = count;
                        remapState[2] = defaultValue - count;
                        return;
                    }
                    remapCount -= (runStarts[i] - remapIndex) * defaultValue;
                }
                // The walk stops inside this key's value, splitting it into the part used and the
                // rest.
                if (remapCount <= runValues[i]) {
                    remapState[0] = runStarts[i];
                    remapState[1] = remapCount;
                    remapState[2] = runValues[i] - remapCount;
                    return;
                }
                remapCount -= runValues[i];
                remapIndex = runStarts[i] + 1;
            }
            // Past the last key, the rest of the amount is spread over default-valued indices; a
            // zero default cannot take any of it, so the state keeps the amount left.
            if (defaultValue == 0) {
                remapState[0] = remapIndex - 1;
                remapState[1] = remapCount;
                remapState[2] = -remapCount;
            } else {
                int m = (remapCount - 1) / defaultValue;
                int count = remapCount - m * defaultValue;
                remapState[0] = remapIndex + m;
                remapState[1] = count;
                remapState[2] = defaultValue - count;
            }
        }
    }
}
