/*
 * Mutable holder of three shorts with value equality, a hash packed from the values, and the copy
 * and clone hooks that TypedBase declares.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

class ShortTriple extends TypedBase
{
    public short second;
    public short first;
    public short third;

    public ShortTriple()
    {
        this.second = (short) (this.first = (short) (this.third = 0));
    }

    public ShortTriple(short firstIn, short secondIn, short thirdIn)
    {
        this.first = firstIn;
        this.second = secondIn;
        this.third = thirdIn;
    }

    public ShortTriple(int firstIn, int secondIn, int thirdIn)
    {
        // Each int is cast to its low 16 bits, so 70000 becomes 4464.
        this((short) firstIn, (short) secondIn, (short) thirdIn);
    }

    public static ShortTriple fromArray(short[] values, int index)
    {
        // index counts triples, not shorts: index 2 reads values[6] to values[8].
        int i = index * 3;
        return new ShortTriple(values[i], values[i + 1], values[i + 2]);
    }

    public void copyTo(ShortTriple target)
    {
        target.second = this.second;
        target.first = this.first;
        target.third = this.third;
    }

    public ShortTriple copy()
    {
        return new ShortTriple(this.first, this.second, this.third);
    }

    private boolean sameValues(ShortTriple other)
    {
        return other.second == this.second && other.first == this.first && other.third == this.third;
    }

    @Override
    public boolean equals(Object other)
    {
        // Null is unequal, the same reference is equal, and any other type is unequal; only then
        // are the fields compared.
        if (DelegateUtils.areSame(null, other)) return false;
        if (DelegateUtils.areSame(this, other)) return true;
        if (!(other instanceof ShortTriple))
        {
            return false;
        }

        return this.sameValues((ShortTriple) other);
    }

    @Override
    public int hashCode()
    {
        // first and second are ORed, then shifted above third: 1, 2, 3 give (1 | 2) << 16 | 3 =
        // 196611. Shorts sign-extend, so a third of -1 makes the whole hash -1.
        int hashCode = first | second;
        hashCode = hashCode << 16 | third;
        return hashCode;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dst) {
        // dst must be a ShortTriple; any other type makes the cast throw ClassCastException.
        copyTo((ShortTriple)dst);
    }
}
