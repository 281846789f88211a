/*
 * Stores ints in a growable array, where count marks how many leading slots are in use and the
 * rest is spare capacity. add grows the array through ensureCapacity and setCapacity by doubling
 * its length, and get checks indexes against count rather than the array length.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentOutOfRangeException2;

public class IntList {
    private int[] items;
    private int count;

    public IntList() {
        items = new int[16];
    }

    /**
     * Reallocates to exactly value slots and copies the first count items; a value below count
     * throws, and a value of zero or less, reachable only when the list is empty, restores 16
     * slots.
     */
    public void setCapacity(int value) {
        if (value != BaseArray.wrap(items).getLength()) {
            if (value < count) {
                throw new ArgumentOutOfRangeException2("value");
            } else if (value > 0) {
                int[] newItems = new int[value];
                if (count > 0) {
                    BaseArray.copyArrayRange(BaseArray.wrap(items), 0, BaseArray.wrap(newItems), 0, count);
                }
                items = newItems;
            } else {
                items = new int[16];
            }
        }
    }

    public int size() {
        return count;
    }

    public int get(int index) {
        if (index >= 0 && index < count) {
            return items[index];
        }
        throw new ArgumentOutOfRangeException2("index");
    }

    /**
     * Returns the index the item was stored at; adding the 17th item to a new list finds count 16
     * equal to the length and grows the array to 32 first.
     */
    public int add(int item) {
        if (count == BaseArray.wrap(items).getLength()) {
            ensureCapacity(count + 1);
        }
        items[count] = item;
        int i = count;
        count = i + 1;
        return i;
    }

    private void ensureCapacity(int min) {
        if (BaseArray.wrap(items).getLength() < min) {
            int i;
            if (BaseArray.wrap(items).getLength() == 0) {
                i = 16;
            } else {
                i = BaseArray.wrap(items).getLength() * 2;
            }
            if (i < min) {
                i = min;
            }
            setCapacity(i);
        }
    }

    /**
     * Joins the items with single spaces and no trailing space, so items 1, 2 and 3 give "1 2 3".
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < size(); i++) {
            builder.appendInt(get(i));
            if (i < size() - 1) {
                builder.appendString(" ");
            }
        }
        return builder.toString();
    }
}
