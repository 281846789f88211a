/*
 * Mutable holder of three shorts extending Container2. copy, clone and Clone each build a new
 * instance through copyTo, and equals compares all three fields of another ShortTriple.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

public class ShortTriple extends Container2 {
    public short first;
    public short second;
    public short third;

    public ShortTriple() {
    }

    /**
     * Takes second before first, so fromArray stores src[3i] in second and src[3i + 1] in first;
     * for i 2 it reads src[6], src[7] and src[8].
     */
    public ShortTriple(short second, short first, short third) {
        this.second = second;
        this.first = first;
        this.third = third;
    }

    /**
     * The casts keep only the low 16 bits, so 70000 becomes 4464.
     */
    public ShortTriple(int second, int first, int third) {
        this((short) second, (short) first, (short) third);
    }

    public static ShortTriple fromArray(short[] src, int i) {
        int j = 3 * i;
        return new ShortTriple(src[j], src[j + 1], src[j + 2]);
    }

    public void copyTo(ShortTriple obj) {
        obj.first = this.first;
        obj.second = this.second;
        obj.third = this.third;
    }

    public ShortTriple copy() {
        ShortTriple temp = new ShortTriple();
        copyTo(temp);
        return temp;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsValues(ShortTriple obj) {
        return (obj.first == this.first && obj.second == this.second && obj.third == this.third);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ShortTriple)) {
            return false;
        }

        return equalsValues((ShortTriple) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
