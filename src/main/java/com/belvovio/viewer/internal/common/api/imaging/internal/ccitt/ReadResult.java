/*
 * Carries the outcome of one StripReader2.readBits call: status, message and value, all public and
 * mutable. copy, clone and Clone each return a new instance filled through copyTo. equals and
 * hashCode both use all three fields, so results that are equal also hash alike.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.ccitt;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

public class ReadResult extends CloneBase {
    public int status;
    public String message;
    public int value;

    public void copyTo(ReadResult dest) {
        dest.status = status;
        dest.message = message;
        dest.value = value;
    }

    public ReadResult copy() {
        ReadResult dest = new ReadResult();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matchesFields(ReadResult other) {
        return other.status == status && ObjectUtils.equals(other.message, message) && other.value == value;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ReadResult)) {
            return false;
        }

        return matchesFields((ReadResult) obj);
    }

    @Override
    public int hashCode() {
        // Status 1, no message and value 5 give 31 * 31 + 5 = 966.
        return 31 * (31 * status + (message != null ? message.hashCode() : 0)) + value;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
