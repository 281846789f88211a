/*
 * Wraps an ArchiveOptions2 value so that equality, hash code and text all come from that value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

class ValueWrapper extends BaseSpan {
    private ArchiveOptions2 value;

    ValueWrapper(ArchiveOptions2 value) {
        this.value = value;
    }

    private boolean isEqualTo(ValueWrapper other) {
        return value.equals(other.value);
    }

    @Override
    public boolean equals(Object obj) {
        // Null returns false before the class check, so getClass is never called on null.
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a ValueWrapper, even when
        // it holds the same value.
        if (obj.getClass() != ValueWrapper.class) {
            return false;
        }
        return isEqualTo((ValueWrapper) obj);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
