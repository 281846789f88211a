/*
 * Growable list of ints stored in a backing array whose first count slots hold the items. add
 * appends and doubles the array through ensureCapacity when it is full. get and toString read only
 * the first count slots, so the unused tail of the array never shows through.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.common.platform.runtime.exceptions.ArgumentOutOfRangeException2;

// Growable list of int values.
public class IntList {

    private int[] items;
    private int count;

    public IntList() {
        this.items = new int[16];
    }

    /**
     * A value equal to the current array length does nothing, and a value below count throws. A
     * value of zero or less, reachable only when count is 0, resets the array to 16 slots: for
     * example, setCapacity(0) on an empty list leaves 16 slots.
     */
    public void setCapacity(int value) {
        if (value != this.items.length) {
            if (value < this.count) {
                throw new ArgumentOutOfRangeException2("value");
            } else {
                if (value > 0) {
                    int[] newItems = new int[value];
                    if (this.count > 0) {
                        SystemArray.copy(SystemArray.wrap(this.items), 0, SystemArray.wrap(newItems), 0, this.count);
                    }

                    this.items = newItems;
                } else {
                    this.items = new int[16];
                }

            }
        }
    }

    public int size() {
        return this.count;
    }

    public int get(int index) {
        // Bounds are checked against count, not the array length, so unused slots cannot be read.
        if (index >= 0 && index < this.count) {
            return this.items[index];
        } else {
            throw new ArgumentOutOfRangeException2("index");
        }
    }

    /**
     * Returns the index of the new item, which is the count before the increment: the first add
     * returns 0.
     */
    public int add(int item) {
        if (this.count == this.items.length) {
            this.ensureCapacity(this.count + 1);
        }

        this.items[this.count] = item;
        return this.count++;
    }

    private void ensureCapacity(int min) {
        if (this.items.length < min) {
            // Doubles the length, starting at 16 if the array is empty, but never goes below min.
            // For example, a full 16-slot array grows to 32.
            int num = this.items.length == 0 ? 16 : this.items.length * 2;
            if (num < min) {
                num = min;
            }

            this.setCapacity(num);
        }

    }

    @Override
    public String toString() {
        MutableString str = new MutableString();

        for (int i = 0; i < this.size(); ++i) {
            str.appendInt(this.get(i));
            if (i < this.size() - 1) {
                str.appendString(" ");
            }
        }

        return str.toString();
    }
}
