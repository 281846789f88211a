/*
 * Holds a 128-bit identifier as one int, two shorts and one long, with copying and text
 * formatting. Copies are made field by field. Since every field is a primitive, a copy shares no
 * state with its source.
 */
package com.belvovio.viewer.internal.c.a.i.internal.guid;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.helpers.Section;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.core.api.imaging.internal.helpers.XPathNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;

public class Guid2 extends DeepCloneable {
    private int data1;
    private short data2;
    private short data3;
    /**
     * Holds the last 64 bits, which toString splits into a 16-bit group and a 48-bit group.
     */
    private long data4;

    public Guid2() {

    }

    public Guid2(int data1, short data2, short data3, long data4) {
        this();
        this.setData1(data1);
        this.setData2(data2);
        this.setData3(data3);
        this.setData4(data4);
    }

    public final int getData1() {
        return this.data1;
    }

    public final void setData1(int value) {
        this.data1 = value;
    }

    public final short getData2() {
        return this.data2;
    }

    public final void setData2(short value) {
        this.data2 = value;
    }

    public final short getData3() {
        return this.data3;
    }

    public final void setData3(short value) {
        this.data3 = value;
    }

    public final long getData4() {
        return this.data4;
    }

    public final void setData4(long value) {
        this.data4 = value;
    }

    /**
     * Prints five hyphen-separated groups whose widths, 8, 4, 4, 4 and 12, come from the format
     * codes: data1, data2, data3, the top 16 bits of data4, and the low 48 bits of data4 kept by
     * the mask.
     */
    @Override
    public String toString() {
        return StringHelper.format("{{{0}-{1}-{2}-{3}-{4}}}", new Object[]{IntFormatter.format(this.getData1(), "X8"),
                Section.format(this.getData2(), "X4"), Section.format(this.getData3(), "X4"),
                Section.format((short) ((int) (this.getData4() >> 48)), "X4"),
                XPathNode.format(this.getData4() & 281474976710655L, "X12")});
    }

    /**
     * Overwrites all four fields of target; a null target throws NullPointerException.
     */
    public void copyTo(Guid2 target) {
        target.data1 = this.data1;
        target.data2 = this.data2;
        target.data3 = this.data3;
        target.data4 = this.data4;
    }

    public Guid2 deepCopy() {
        Guid2 copy = new Guid2();
        this.copyTo(copy);
        return copy;
    }

    /**
     * clone and Clone both return a new deepCopy.
     */
    @Override
    public Object clone() {
        return this.deepCopy();
    }

    private boolean isEqualTo(Guid2 other) {
        return true;
    }

    /**
     * A null or non-Guid2 argument gives false and the same instance gives true; any other Guid2
     * is decided by isEqualTo.
     */
    @Override
    public boolean equals(Object obj) {
        if (TypeNames.referenceEquals((Object) null, obj)) {
            return false;
        } else if (TypeNames.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof Guid2)) {
            return false;
        } else {
            Guid2 other = (Guid2) obj;
            return this.isEqualTo(other);
        }
    }

    /**
     * first must not be null, because equals is called on it; a null second gives false.
     */
    public static boolean areEqual(Guid2 first, Guid2 second) {
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return this.deepCopy();
    }

    /**
     * The target must be a Guid2, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        this.copyTo((Guid2) target);
    }
}
