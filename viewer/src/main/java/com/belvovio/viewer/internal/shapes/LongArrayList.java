/*
 * Growable list of primitive longs: values is the backing array and size counts the leading
 * entries in use, so slots from size up to the array length hold stale or zero data. Appends and
 * inserts grow the array when it is full, and the removal methods shift entries down and lower
 * size.
 */
package com.belvovio.viewer.internal.shapes;

class LongArrayList {

    private long[] values;
    private int size;

    LongArrayList(int initialCapacity) {
        this.values = new long[initialCapacity];
    }

    int getSize() {
        return this.size;
    }

    void add(long value) {
        if (this.size == this.values.length) {
            // Expand list capacity
            long[] newValues = new long[this.size << 1];
            System.arraycopy(this.values, 0, newValues, 0, this.size);
            this.values = newValues;
        }
        this.values[this.size++] = value;
    }

    void addAll(long[] values, int index, int count) {
        if (this.size + count > this.values.length) {
            // Expand list capacity
            long[] arrNewLongs = new long[this.values.length <= count ? this.values.length + count : this.values.length << 1];
            System.arraycopy(this.values, 0, arrNewLongs, 0, this.size);
            this.values = arrNewLongs;
        }
        System.arraycopy(values, index, this.values, this.size, count);
        this.size += count;
    }

    void insert(long value, int index) {
        if (this.size == this.values.length) {
            // Expand list capacity
            long[] arrNewLongs = new long[this.size << 1];
            System.arraycopy(this.values, 0, arrNewLongs, 0, index);
            System.arraycopy(this.values, index, arrNewLongs, index + 1, this.size - index);
            this.values = arrNewLongs;
        } else {
            System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
        }

        this.values[index] = value;
        this.size++;
    }

    long get(int index) {
        return this.values[index];
    }

    void set(int index, long value) {
        this.values[index] = value;
    }

    long pop() {
        return this.values[--this.size];
    }

    void removeRange(int fromIndex, int toIndex) {
        // Nothing follows when toIndex equals size, so only size shrinks; size 10 with range [2,
        // 5) copies five entries from 5 down to 2 and leaves size 7.
        if (this.size > toIndex) {
            System.arraycopy(this.values, toIndex, this.values, fromIndex, this.size - toIndex);
        }
        this.size -= toIndex - fromIndex;
    }

    long[] toArray() {
        long[] result = new long[this.size];
        System.arraycopy(this.values, 0, result, 0, this.size);
        return result;
    }

    long[] copyRange(int index, int count) {
        long[] result = new long[count];
        System.arraycopy(this.values, index, result, 0, count);
        return result;
    }

    /**
     * Returns the backing array itself, which may be longer than size and is replaced on the next
     * growth.
     */
    long[] getArray() {
        return this.values;
    }

    /**
     * Removes duplicate values from startIndex on. When preserveOrder is set, later duplicates are
     * removed by shifting; otherwise they are replaced by the last element.
     */
    void removeDuplicates(int startIndex, boolean preserveOrder) {
        // Fewer than two entries from startIndex leaves nothing to compare.
        if (this.size < startIndex + 2) return;

        int num;
        int i, j;

        if (preserveOrder) {
            num = startIndex - 1;
            long value;
            // Scanning from the end and matching only earlier positions keeps each first
            // occurrence; [1, 2, 1, 3, 2] from index 0 becomes [1, 2, 3].
            for (j = this.size - 1; j > num; --j) {
                value = this.values[j];
                for (i = j - 1; i > num; --i) {
                    if (value != this.values[i]) {
                        continue;
                    }

                    --this.size;
                    if (j < this.size) {
                        System.arraycopy(this.values, j + 1, this.values, j, this.size - j);
                    }
                    break;
                }
            }
        } else {
            long value;
            for (j = startIndex; j < this.size; ++j) {
                value = this.values[j];
                for (i = j + 1; i < this.size; ++i) {
                    if (value == this.values[i]) {
                        // The last entry moves into the hole and --i makes the loop recheck it;
                        // [1, 1, 2] from index 0 becomes [1, 2].
                        this.values[i] = this.values[--this.size];
                        --i;
                    }
                }
            }
        }
    }
}
