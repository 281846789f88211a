package com.belvovio.viewer.internal.core.imaging.api.common.structs;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int64Helper;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ShortHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * <p>Struct holding four numeric parts that are formatted like a GUID.</p>
 */
public class AltText extends TypedBase {
    /**
     * Lays out the first group of the braced text; data2 and data3 give the next two.
     */
    private int data1;
    private short data2;
    private short data3;
    /**
     * Packs the last two groups: the top 16 bits become the fourth group and the low 48 bits the
     * fifth.
     */
    private long data4;

    /**
     * <p>Initializes a new instance of the {@link AltText} class.</p>
     */
    public AltText() {
    }

    /**
     * Initializes a new instance of this struct.
     *
     * @param data1 The data1.
     * @param data2 The data2.
     * @param data3 The data3.
     * @param data4 The data4.
     */
    public AltText(int data1, short data2, short data3, long data4) {
        // Runs through the setters, so anything a setter does also applies to constructed values.
        this();
        this.setData1(data1);
        this.setData2(data2);
        this.setData3(data3);
        this.setData4(data4);
    }

    /**
     * <p>Gets the data1.</p>
     *
     * @return The data1.
     */
    public final int getData1() {
        return this.data1;
    }

    /**
     * <p>Sets the data1.</p>
     *
     * @param aValue The data1.
     */
    public final void setData1(int aValue) {
        this.data1 = aValue;
    }

    /**
     * <p>Gets the data2.</p>
     *
     * @return The data2.
     */
    public final short getData2() {
        return this.data2;
    }

    /**
     * <p>Sets the data2.</p>
     *
     * @param aValue The data2.
     */
    public final void setData2(short aValue) {
        this.data2 = aValue;
    }

    /**
     * <p>Gets the data3.</p>
     *
     * @return The data3.
     */
    public final short getData3() {
        return this.data3;
    }

    /**
     * <p>Sets the data3.</p>
     *
     * @param aValue The data3.
     */
    public final void setData3(short aValue) {
        this.data3 = aValue;
    }

    /**
     * <p>Gets the data4.</p>
     *
     * @return The data4.
     */
    public final long getData4() {
        return this.data4;
    }

    /**
     * <p>Sets the data4.</p>
     *
     * @param aValue The data4.
     */
    public final void setData4(long aValue) {
        this.data4 = aValue;
    }

    /**
     * <p>Returns a string that represents the current object.</p>
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        // Top 16 bits of data4 form the fourth group, the low 48 bits the last one
        short l = (short) (getData4() >> 48);
        // The 48-bit mask keeps the last twelve hex digits. For example, data4 =
        // 0x0123456789ABCDEF prints "0123" and then "456789ABCDEF".
        long nodeId = getData4() & 0xFFFFFFFFFFFFL;
        return StringUtils.format("{{{0}-{1}-{2}-{3}-{4}}}",
                new Object[]{Int32Utils.format(getData1(), "X8"), ShortHelper.format(getData2(), "X4"), ShortHelper.format(getData3(), "X4"), ShortHelper.format(l, "X4"), Int64Helper.format(nodeId, "X12")});
    }

    public void copyTo(AltText target) {
        AltText altText = (target == null) ? new AltText() : target;
    }

    public AltText duplicate() {
        AltText target = new AltText();
        this.copyTo(target);
        return target;
    }

    /**
     * Both clone spellings return duplicate(), so copying behaviour lives in a single place.
     */
    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean equalsFields(AltText other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // The null test comes first, so a null argument never reaches the type check or the field
        // comparison.
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        } else if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        } else if (!(obj instanceof AltText)) {
            return false;
        }
        // Reached only for a distinct AltText instance.
        return this.equalsFields((AltText) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }
}
