package com.belvovio.viewer.internal.core.shared.common.support.guid;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.core.shared.common.support.reflection2.LongHash;
import com.belvovio.viewer.internal.core.shared.common.support.reflection2.ShortFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * GUID object
 */
public class Guid2 extends TypedBase {

    /**
     * The four fields hold the GUID as 4, 2 and 2 bytes, with the last 8 bytes packed into one
     * long.
     */
    private int data1;

    private short data2;

    private short data3;

    private long data4;

    public Guid2() {

    }

    /**
     * Initializes a new instance of the Guid
     *
     * @param d1 The first 4 bytes
     * @param d2 The next 2 bytes
     * @param d3 The next two bytes
     * @param d4 The next 8 bytes
     */
    public Guid2(int d1, short d2, short d3, long d4) {
        this();

        setData1(d1);
        setData2(d2);
        setData3(d3);
        setData4(d4);
    }

    /**
     * 32 bit value.
     *
     * @return the data1
     */
    public final int getData1() {
        return this.data1;
    }

    /**
     * 32 bit value.
     *
     * @param value the data1 to set
     */
    public final void setData1(int value) {
        this.data1 = value;
    }

    /**
     * First 16 bit value.
     *
     * @return the data2
     */
    public final short getData2() {
        return this.data2;
    }

    /**
     * First 16 bit value.
     *
     * @param value the data2 to set
     */
    public final void setData2(short value) {
        this.data2 = value;
    }

    /**
     * Second 16 bit value.
     *
     * @return the data3
     */
    public final short getData3() {
        return this.data3;
    }

    /**
     * Second 16 bit value.
     *
     * @param value the data3 to set
     */
    public final void setData3(short value) {
        this.data3 = value;
    }

    /**
     * Last 64 bit value.
     *
     * @return the data4
     */
    public final long getData4() {
        return this.data4;
    }

    /**
     * Last 64 bit value.
     *
     * @param value the data4 to set
     */
    public final void setData4(long value) {
        this.data4 = value;
    }

    /**
     * Returns a string representation of this Guid.
     *
     * @return A string representation of this Guid.
     */
    @Override
    public String toString() {
        // General form: "{F2F46811-1232-4252-BB4E-681662CF1872}"
        short d4h = (short) (getData4() >> 48);
        // data4 is split into its top 16 bits and low 48 bits for the last two groups. Example:
        // 0xBB4E681662CF1872 gives d4h 0xBB4E and d4l 0x681662CF1872.
        long d4l = getData4() & (((long) 1 << 48) - 1);

        // Doubled braces produce literal braces around the result. X8, X4 and X12 give the fixed
        // hex widths of the general form above.
        return Strings.format("{{{0}-{1}-{2}-{3}-{4}}}",
                new Object[]{IntFormatter.format(getData1(), "X8"), ShortFormatter.format(getData2(), "X4"),
                        ShortFormatter.format(getData3(), "X4"), ShortFormatter.format(d4h, "X4"),
                        LongHash.format(d4l, "X12")});
    }

    /**
     * Copies this instance to another Guid instance.
     *
     * @param target The instance to copy to.
     */
    public void copyTo(Guid2 target) {
        target.data1 = this.data1;
        target.data2 = this.data2;
        target.data3 = this.data3;
        target.data4 = this.data4;
    }

    /**
     * Creates a clone of this Guid instance.
     *
     * @return The cloned Guid instance.
     */
    public Guid2 duplicate() {
        // The clone's contents come only from what copyTo writes into it.
        Guid2 clone = new Guid2();
        this.copyTo(clone);
        return clone;
    }

    /**
     * Creates a clone of this Guid instance.
     *
     * @return The cloned Guid instance.
     */
    @Override
    public Object clone() {
        // clone and Clone both go through duplicate, so they always return the same kind of copy.
        return this.duplicate();
    }

    /**
     * Compares this instance to another Guid instance.
     *
     * @param obj The other Guid instance.
     * @return Always true.
     */
    private boolean equalsGuid(Guid2 obj) {
        return true;
    }

    /**
     * Returns an indication whether this instance and a specified object are
     * equal.
     *
     * @param obj Another object to compare to.
     * @return true if obj and this instance are the same type and represent the
     * same value; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Null is never equal; the same instance always is.
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }

        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }

        // Subclass instances of Guid2 also pass this check.
        if (!(obj instanceof Guid2)) {
            return false;
        }

        return this.equalsGuid((Guid2) obj);
    }

    /**
     * Creates a clone of this Guid instance.
     *
     * @return The cloned Guid instance.
     */
    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object to) {
        // Throws ClassCastException when to is not a Guid2.
        copyTo((Guid2) to);
    }
}
