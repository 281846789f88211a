package com.belvovio.viewer.internal.core.engine.toolkit.system.net;

import com.belvovio.viewer.internal.core.engine.toolkit.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.engine.toolkit.system.enums.PolicyType;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.engine.toolkit.system.lang.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ContextPolicies {
    private byte[] data;

    /**
     * Constructs a new instance of ContextPolicies.
     *
     * @param value value stored in the first two bytes
     * @param size  Size of policies
     */
    public ContextPolicies(int value, int size) {
        // Bytes 0 and 1 always hold the value, so fewer than two bytes would leave no room for it.
        if (size < 2) {
            throw new ArgumentOutOfRangeException2("size is too small");
        }
        data = new byte[size];
        // The low byte goes to index 0 and value >> 8 to index 1. Any bytes past index 1 start at
        // zero.
        data[0] = (byte) value;
        data[1] = TypeHelper.toByte(value >> 8, 9);
    }

    /**
     * The combined integer value of bytes 0 and 1.
     *
     * @return Policy value
     */
    public int getValue() {
        // Rebuilds the value with byte 1 as the high part. For example, bytes 0x34 and 0x12 give
        // 0x1234. Writing index 0 or 1 through setByte changes this result.
        return TypeHelper.toInt(data[0], 6) + (TypeHelper.toInt(data[1], 6) << 8);
    }

    public int getSize() {
        return BaseArray.wrap(data).getLength();
    }

    public byte getByte(int i) {
        return data[i];
    }

    public void setByte(int i, byte value) {
        data[i] = value;
    }

    /**
     * Converts the value of this instance to a human-readable string.
     *
     * @return string
     */
    @Override
    public String toString() {
        // The format is the PolicyType name of byte 0, then the length, then bytes from index 2
        // on. For example, size 4 prints name:4:{a,b}. Byte 1 is never shown.
        String str = EnumFormatter
                .formatEnum(PolicyType.class, TypeHelper.toInt(data[0], 6));
        int len = BaseArray.wrap(data).getLength();
        str = StringHelper.concatStrings(new String[]{str, ":", IntFormatter.format(len), ":{"});
        for (int i = 2; i < len; i++) {
            int b = TypeHelper.toInt(data[i], 6);
            str = StringHelper.concatStrings(new String[]{str, IntFormatter.format(b)});
            if (i < len - 1) {
                str = StringHelper.concatStrings(new String[]{str, ","});
            }
        }
        return StringHelper.concatStrings(new String[]{str, "}"});
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param obj To compare
     * @return Result
     */
    @Override
    public boolean equals(Object obj) {
        ContextPolicies ctx = TypeHelper.tryCast(obj, ContextPolicies.class);
        if (ctx == null) {
            return false;
        }
        // Lengths must match first, so the loop below never indexes past xdata.
        if (BaseArray.wrap(ctx.data).getLength() != BaseArray.wrap(data).getLength()) {
            return false;
        }
        byte[] xdata = ctx.data;
        for (int i = 0; i < BaseArray.wrap(data).getLength(); i++) {
            if (TypeHelper.toInt(xdata[i], 6) != TypeHelper.toInt(data[i], 6)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the hash code for this object.
     *
     * @return Hash value
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        for (int i = 0; i < BaseArray.wrap(data).getLength(); i++) {
            // Arrays with the same bytes produce the same sum, which keeps hashCode consistent
            // with equals.
            hashCode += TypeHelper.toInt(data[i], 6) + i;
        }
        return hashCode;
    }
}
