/*
 * Holds a 128-bit identifier in four parts (an int, two shorts and a long) and prints it as five
 * dash-separated groups inside braces, with the long split into a 16-bit group and a 48-bit group.
 * Copying goes through duplicate, which builds a default instance and passes it to copyInto. clone
 * and Clone both take that path, and CloneTo calls copyInto directly. Equality checks for null,
 * then identity, then type, before handing off to matchesOther.
 */
package com.belvovio.viewer.internal.model.guid;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.model.core.LongHash;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class Guid2 extends CloneableBase {
    private int data1;
    private short data2;
    private short data3;
    private long data4;

    public Guid2() {
    }

    /**
     * Each part goes through its setter after the default constructor runs. The setters are final,
     * so a subclass cannot change what happens during construction.
     */
    public Guid2(int data1, short data2, short data3, long data4) {
        this();
        this.setData1(data1);
        this.setData2(data2);
        this.setData3(data3);
        this.setData4(data4);
    }

    public final int getData1() {
        return data1;
    }

    public final void setData1(int value) {
        data1 = value;
    }

    public final short getData2() {
        return data2;
    }

    public final void setData2(short value) {
        data2 = value;
    }

    public final short getData3() {
        return data3;
    }

    public final void setData3(short value) {
        data3 = value;
    }

    public final long getData4() {
        return data4;
    }

    public final void setData4(long value) {
        data4 = value;
    }

    @Override
    public String toString() {

        // (1L << 48) - 1 is 0xFFFFFFFFFFFF, so masking data4 with it keeps only the low 48 bits.
        long mask48 = (1L << 48) - 1L;

        int g1 = getData1();
        short g2 = getData2();
        short g3 = getData3();
        // Shifting right 48 bits keeps the top 16 bits of data4. With data4 = 0x123456789ABC, g4
        // is 0.
        short g4 = (short) (getData4() >> 48);
        // With data4 = 0x0001000000000002, g4 is 1 and g5 is 2, so the high 16 bits and the low 48
        // bits land in separate groups.
        long g5 = getData4() & mask48;

        // Placeholders {0} to {4} take the array entries in order, from data1 through the low 48
        // bits of data4.
        return StringHelper.format("{{{0}-{1}-{2}-{3}-{4}}}",
                new Object[]{
                        Int32.toStringWithFormat(g1, "X8"),
                        LongHash.toStringWithFormat(g2, "X4"),
                        LongHash.toStringWithFormat(g3, "X4"),
                        LongHash.toStringWithFormat(g4, "X4"),
                        Int64.toStringWithFormat(g5, "X12")});
    }

    public void copyInto(Guid2 destination) {
        // No fields are copied.
    }

    /**
     * Returns a new default instance after copyInto has run on it, so the copy holds only what
     * copyInto transfers.
     */
    public Guid2 duplicate() {
        Guid2 obj = new Guid2();
        copyInto(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public boolean equals(Object obj) {

        // Null is rejected before the identity check. The instanceof test also admits subclasses,
        // so a subclass instance can compare equal to a Guid2.
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof Guid2)) {
            return false;
        }

        return matchesOther((Guid2) obj);
    }

    private boolean matchesOther(Guid2 obj) {
        // Any two instances are treated as equal.
        return true;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        // The cast throws ClassCastException when obj is not a Guid2.
        copyInto((Guid2) obj);
    }
}
