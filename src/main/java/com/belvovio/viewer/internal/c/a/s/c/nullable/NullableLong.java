/*
 * Holds a long plus a flag saying whether it is set, so a missing value can be told apart from
 * zero. The no-arg constructor leaves it unset, and getValue throws ImageFormatException while it
 * is unset. equals, hashCode and toString each check the flag first. copy and both clone methods
 * go through copyTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.nullable;

import com.belvovio.viewer.internal.engine.core.render.errors.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.Int64Helper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class NullableLong extends AbstractValueProvider {
    private boolean hasValue;
    /**
     * Writing this public field directly does not set hasValue, so the value stays invisible to
     * getValue, equals and toString until the flag is set by the one-argument constructor or
     * copyTo.
     */
    public long value;

    public NullableLong() {
    }

    public NullableLong(long value) {
        this.value = value;
        this.hasValue = true;
    }

    public final boolean hasValue() {
        return this.hasValue;
    }

    public final long getValue() {
        if (!this.hasValue()) {
            throw new ImageFormatException("NullableInt64 doesn't have a value.");
        }

        return this.value;
    }

    @Override
    public boolean equals(Object that) {
        if (!this.hasValue()) {
            // An unset instance equals only null, and never another unset NullableLong.
            return that == null;
        } else if (that == null) {
            return false;
        } else {
            return Int64Helper.equalsObject(this.value, that);
        }
    }

    @Override
    public int hashCode() {
        if (!this.hasValue()) {
            return 0;
        } else {
            return Int64Helper.hashCode(this.value);
        }
    }

    @Override
    public String toString() {
        if (!this.hasValue()) {
            return StringUtil.DEFAULT_FONT;
        } else {
            return Int64Helper.toStringInvariant(this.value);
        }
    }

    /**
     * Overwrites both fields of the target, including clearing its flag when this instance is
     * unset; the target must not be null.
     */
    public void copyTo(NullableLong target) {
        target.hasValue = this.hasValue;
        target.value = this.value;
    }

    public NullableLong copy() {
        NullableLong entry = new NullableLong();
        this.copyTo(entry);
        return entry;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
