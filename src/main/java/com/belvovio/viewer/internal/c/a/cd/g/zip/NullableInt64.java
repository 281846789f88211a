/*
 * Wraps a long that may be absent by keeping the number and a separate presence flag. getValue
 * throws when the value is absent, while equals, hashCode and toString handle the empty case
 * themselves and pass the present case to CadHandleFactory. copy and both Clone overrides go
 * through copyTo.
 */
package com.belvovio.viewer.internal.c.a.cd.g.zip;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class NullableInt64 extends TypedBase {
    /**
     * Stored number, which stays 0 after the no-argument constructor and is ignored while
     * hasValue2 is false.
     */
    long hasValue;
    private boolean hasValue2;

    public NullableInt64() {
    }

    public NullableInt64(long value) {
        hasValue = value;
        hasValue2 = true;
    }

    public boolean hasValue() {
        return hasValue2;
    }

    public long getValue() {
        if (!hasValue()) {
            throw new InvalidOperationException2("NullableInt64 doesn't have a value.");
        }
        return hasValue;
    }

    @Override
    public boolean equals(Object o) {
        // An empty instance is equal only to null.
        if (!hasValue()) {
            return o == null;
        }
        if (o == null) {
            return false;
        }
        return CadHandleFactory.valueEquals(hasValue, o);
    }

    @Override
    public int hashCode() {
        // Every empty instance hashes to 0.
        if (!hasValue()) {
            return 0;
        }
        return CadHandleFactory.valueHashCode(hasValue);
    }

    @Override
    public String toString() {
        if (!hasValue()) {
            return Strings.DEFAULT_TEXT;
        }
        return CadHandleFactory.valueToString(hasValue);
    }

    public void copyTo(NullableInt64 target) {
        target.hasValue2 = hasValue2;
        target.hasValue = hasValue;
    }

    public NullableInt64 copy() {
        NullableInt64 target = new NullableInt64();
        copyTo(target);
        return target;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target of any other type fails the cast with ClassCastException.
        copyTo((NullableInt64) target);
    }
}
