/*
 * A list of integers paired with a mode number. Values can be read out multiplied by 50 and copied
 * through next(). equals and hashCode compare by values and mode.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;

class ScaledIntList implements Nestable {
    private IntegerList values;
    private int mode;

    ScaledIntList() {
        IntegerList array = new IntegerList();
        ScaledIntList l = this;
        this.values = array;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show through;
     * setValues behaves the same.
     */
    ScaledIntList(IntegerList l) {
        IntegerList array = l;
        ScaledIntList l2 = this;
        this.values = array;
    }

    final int getMode() {
        return this.mode;
    }

    final void setMode(int i) {
        this.mode = i;
    }

    /**
     * A null list counts as not being mode 2.
     */
    static boolean isModeTwo(ScaledIntList l) {
        if (l != null) {
            if (l.mode == 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a new array in which each entry is 50 times the stored value, e.g. [1, 3] becomes
     * [50, 150].
     */
    final int[] toScaledArray() {
        ScaledIntList l = this;
        int[] numArray = new int[this.values.getCount()];
        int index = 0;
        l = this;

        while (index < this.values.getCount()) {
            l = this;
            numArray[index] = this.values.get(index) * 50;
            index++;
        }

        return numArray;
    }

    @Override
    public boolean isEmpty8() {
        return false;
    }

    /**
     * Returns a copy built from a new IntegerList holding the same values, plus the same mode.
     */
    @Override
    public Nestable next() {
        ScaledIntList l;
        ScaledIntList list2;
        IntegerList array = new IntegerList(this.values.getCount());
        ScaledIntList l2 = this;
        array.addAll(this.values);
        ScaledIntList list = new ScaledIntList(array);
        l = list2 = list;
        l2 = this;
        list.mode = this.mode;
        return list2;
    }

    @Override
    public boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        } else if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        } else if (obj.getClass() != ScaledIntList.class) {
            return false;
        } else {
            ScaledIntList obj2 = (ScaledIntList) obj;
            ScaledIntList l = this;
            if (this.values.equals(obj2.values)) {
                l = this;
                if (this.mode == obj2.mode) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        ScaledIntList l = this;
        int num2 = this.mode;
        // The hash is the mode XOR every value: mode 2 with [1, 3] gives 2 ^ 1 ^ 3 = 0, and value
        // order does not change it.
        for (int i = 0; i < this.values.getCount(); i += 1) {
            num2 ^= this.values.get(i);
        }

        return num2;
    }

    final IntegerList getValues() {
        return this.values;
    }

    final void setValues(IntegerList a) {
        this.values = a;
    }
}
