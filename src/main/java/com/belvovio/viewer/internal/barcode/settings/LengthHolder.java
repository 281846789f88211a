/*
 * Wraps a single `Length2` for formatting and hashing. The hash and `toString` both delegate to
 * the wrapped length.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class LengthHolder {
    private Length2 length;

    LengthHolder() {
    }

    public Length2 getLength() {
        return this.length;
    }

    public void setLength(Length2 value) {
        this.length = value;
    }

    /**
     * The length must be set, or `hashCode()` throws a `NullPointerException`. Two holders with
     * equal lengths hash the same.
     */
    int computeHash() {
        int hashCode = -214972706;
        return hashCode + this.getLength().hashCode();
    }

    @Override
    public String toString() {
        return StringUtils.format("{0}", new Object[]{this.getLength()});
    }
}
