/*
 * A mutable holder of three shorts with copy, clone and value-equality helpers. fromArray reads a
 * flat array in which each triple takes three consecutive slots. copy, both clone methods and
 * CloneTo all go through copyTo's field-by-field copy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.CloneableBase;

public class ShortTriple extends CloneableBase {
    public short second;
    public short first;
    public short third;

    public ShortTriple() {
    }

    public ShortTriple(short first, short second, short third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public ShortTriple(int first, int second, int third) {
        // The int values are cast to short, keeping their low 16 bits, so 70000 becomes 4464.
        this((short) first, (short) second, (short) third);
    }

    public static ShortTriple fromArray(short[] from, int index) {
        // Index 2 reads from[6], from[7] and from[8] as first, second and third.
        return new ShortTriple(from[(index * 3) + 0], from[(index * 3) + 1], from[(index * 3) + 2]);
    }

    public void copyTo(ShortTriple value) {
        value.second = this.second;
        value.first = this.first;
        value.third = this.third;
    }

    public ShortTriple copy() {
        ShortTriple value = new ShortTriple();
        this.copyTo(value);
        return value;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matchesFields(ShortTriple obj) {
        return obj.second == this.second && obj.first == this.first && obj.third == this.third;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here before the null check below can
        // return false.
        assert (obj != null);
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if ((obj instanceof ShortTriple) == false) {
            return false;
        }
        return this.matchesFields((ShortTriple) obj);
    }

    public static boolean areEqual(ShortTriple obj1, ShortTriple obj2) {
        // obj1 must not be null, or the call throws NullPointerException.
        return obj1.equals(obj2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void CloneTo(Object value) {
        // The cast throws ClassCastException if value is not a ShortTriple.
        this.copyTo((ShortTriple) value);
    }
}
