/*
 * Holds a 128-bit identifier as one int, two shorts and one long, with copying, cloning, equality
 * and hashing over all four fields. toString prints it as hex groups of 8-4-4-4-12 digits,
 * splitting the long into its top 16 bits and its lower 48 bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.guid;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int16Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.CloneableBase;

public class Guid2 extends CloneableBase {
    private int data1;

    private short data2;

    private short data3;

    /**
     * Bits 63 to 48 print as the fourth group and bits 47 to 0 as the fifth.
     */
    private long data4;

    public Guid2() {

    }

    public Guid2(int data1, short data2, short data3, long data4) {
        this();
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }

    public int getData1() {
        return data1;
    }

    public void setData1(int value) {
        data1 = value;
    }

    public short getData2() {
        return data2;
    }

    public void setData2(short value) {
        data2 = value;
    }

    public short getData3() {
        return data3;
    }

    public void setData3(short value) {
        data3 = value;
    }

    public long getData4() {
        return data4;
    }

    public void setData4(long value) {
        data4 = value;
    }

    @Override
    public String toString() {
        // Example: data4 = 0x1122334455667788 gives data4_1 = 0x1122 and data4_2 = 0x334455667788,
        // so the last two groups read 1122 and 334455667788.
        short data4_1 = (short) (data4 >> 48);
        long data4_2 = (data4 & 0x0000ffffffffffffL);
        return StringUtils.format("{{{0}-{1}-{2}-{3}-{4}}}", new Object[]{Int32Helper.toString(data1, "X8"),
                Int16Helper.toString(data2, "X4"), Int16Helper.toString(data3, "X4"),
                Int16Helper.toString(data4_1, "X4"), Int64Helper.toString(data4_2, "X12")});
    }

    public void copyTo(Guid2 result) {
        result.data1 = data1;
        result.data2 = data2;
        result.data3 = data3;
        result.data4 = data4;
    }

    public Guid2 duplicate() {
        // Builds a fresh instance and fills it through copyTo, so Clone, duplicate and copyTo
        // share one list of fields.
        Guid2 result = new Guid2();
        copyTo(result);
        return result;
    }

    @Override
    public int hashCode() {
        // data2 is sign-extended to int before the XOR, so (short)0x8000 contributes 0xFFFF8000.
        // data3 shifted by 16 fills the upper half, and only the low 32 bits of data4 take part.
        return data1 ^ data2 ^ (data3 << 16) ^ (int) data4;
    }

    private boolean equalsGuid(Guid2 obj) {
        return data1 == obj.data1 && data2 == obj.data2 && data3 == obj.data3 && data4 == obj.data4;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // A subclass instance with the same four field values also compares equal.
        if (obj == null || !(obj instanceof Guid2))
            return false;
        return equalsGuid((Guid2) obj);
    }

    public static boolean areEqual(Guid2 one, Guid2 other) {
        // one must be non-null or the call throws NullPointerException; a null other yields false.
        return one.equals(other);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object Obj) {
        // Obj must be a Guid2, or the cast throws ClassCastException.
        this.copyTo((Guid2) Obj);
    }
}
