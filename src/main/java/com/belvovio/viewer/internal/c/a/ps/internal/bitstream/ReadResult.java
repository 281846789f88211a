/*
 * Carries the outcome of one bit read (status, message, value and extra) as filled by
 * StripReader2.readBits, with copying, cloning and field-wise equality.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.common.CloneableBase;

public class ReadResult extends CloneableBase {
    public int status;
    public String message;
    public int value;
    public int extra;

    public void copyTo(ReadResult instance) {
        instance.status = this.status;
        instance.message = this.message;
        instance.value = this.value;
        instance.extra = this.extra;
    }

    public ReadResult copy() {
        ReadResult result = new ReadResult();
        this.copyTo(result);
        return result;
    }

    private boolean sameAs(ReadResult other) {
        // message is compared through ObjectUtil.areEqual, the other fields with ==.
        return other.status == this.status && ObjectUtil.areEqual(other.message, this.message) && other.value == this.value && other.extra == this.extra;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else {
            return !(value instanceof ReadResult) ? false : this.sameAs((ReadResult) value);
        }
    }

    @Override
    public int hashCode() {
        // Shifts bind before ^ and ^ before |, so extra 1, status 2, value 1 give 65536 | (2 ^
        // 1024) = 66562; message is left out.
        return this.extra << 16 | this.status ^ this.value << 10;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object instance) {
        // Casts to ReadResult, so another type throws ClassCastException.
        this.copyTo((ReadResult) instance);
    }
}
