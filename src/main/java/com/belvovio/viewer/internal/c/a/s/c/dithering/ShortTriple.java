/*
 * Holds three short values, with copying and value-based equality. Instances are mutable through
 * public fields. copyTo, copy, clone and Clone all produce field-for-field copies, and equals
 * compares all three fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.dithering;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ShortTriple extends AbstractValueProvider {
    /**
     * The fields are declared as second, first, third, but the three-argument constructors assign
     * v1, v2 and v3 to first, second and third.
     */
    public short second;
    public short first;
    public short third;

    public ShortTriple() {
        super();
        this.second = 0;
        this.first = 0;
        this.third = 0;

    }

    public ShortTriple(short v1, short v2, short v3) {
        super();
        this.first = v1;
        this.second = v2;
        this.third = v3;

    }

    /**
     * Each int is narrowed to its low 16 bits; for example, 70000 becomes 4464 (70000 - 65536).
     */
    public ShortTriple(int v1, int v2, int v3) {
        this((short) v1, (short) v2, (short) v3);

    }

    /**
     * startIndex counts triples, not elements: startIndex 2 reads values[6], values[7] and
     * values[8]. The array needs at least startIndex * 3 + 3 entries.
     */
    public static ShortTriple fromArray(short[] values, int startIndex) {
        return new ShortTriple(values[(startIndex * 3) + 0], values[(startIndex * 3) + 1], values[(startIndex * 3) + 2]);

    }

    /**
     * Overwrites all three fields of an existing destination, which must not be null.
     */
    public void copyTo(ShortTriple destination) {
        destination.second = this.second;
        destination.first = this.first;
        destination.third = this.third;

    }

    public ShortTriple copy() {
        ShortTriple result = new ShortTriple();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean hasSameValues(ShortTriple other) {
        return (other.second == this.second) &&
                (other.first == this.first) &&
                (other.third == this.third);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // Any ShortTriple, including an instance of a subclass, is equal when all three fields
        // match.
        if (obj instanceof ShortTriple) {
            return this.hasSameValues((ShortTriple) obj);
        }

        return false;
    }

    @Override
    public java.lang.Object Clone() {
        return copy();

    }
}
