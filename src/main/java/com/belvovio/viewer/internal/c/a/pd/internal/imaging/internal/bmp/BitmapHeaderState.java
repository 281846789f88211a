/*
 * Holds six header fields as a value object that can be copied, compared and cloned through the
 * CloneableBase hooks. Clone and CloneTo both delegate to duplicate and copyTo, so every copy goes
 * through copyTo. Equality compares every field, so a new field must be added to copyTo, matches
 * and hashCode together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.CloneableBase;

public class BitmapHeaderState extends CloneableBase {
    public static final int ENTRY_SIZE = 14;

    int flags;
    long dataOffset;
    int pitch;
    int bitDepth;
    long byteCount;
    private int order;

    // The byte count is treated as an unsigned 32-bit value.
    public long getByteCount() {
        return byteCount & 0xFFFFFFFFL;
    }

    public void setByteCount(long value) {
        // Only the low 32 bits are stored: setByteCount(-1) stores 4294967295, and 2^32 + 5 stores
        // 5.
        this.byteCount = value & 0xFFFFFFFFL;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int value) {
        this.order = value;
    }

    public void copyTo(BitmapHeaderState copy) {
        copy.flags = this.flags;
        copy.dataOffset = this.dataOffset;
        copy.pitch = this.pitch;
        copy.bitDepth = this.bitDepth;
        copy.byteCount = this.byteCount;
        copy.order = this.order;
    }

    public BitmapHeaderState duplicate() {
        BitmapHeaderState result = new BitmapHeaderState();
        copyTo(result);
        return result;
    }

    /**
     * Reads the byteCount field directly rather than through the getter.
     */
    private boolean matches(BitmapHeaderState obj) {
        return obj.flags == this.flags
                && obj.dataOffset == this.dataOffset
                && obj.pitch == this.pitch
                && obj.bitDepth == this.bitDepth
                && obj.byteCount == this.byteCount
                && obj.order == this.order;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof BitmapHeaderState))
            return false;
        return matches((BitmapHeaderState) obj);
    }

    @Override
    public int hashCode() {
        // Java precedence groups this as (byteCount ^ flags ^ dataOffset) | pitch | ((bitDepth &
        // byteCount) ^ order). The cast keeps the low 32 bits, and only fields compared in matches
        // are used, so equal objects hash alike.
        return (int) (byteCount ^ flags ^ dataOffset | pitch | bitDepth & byteCount ^ order);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object t) {
        // Any argument that is not a BitmapHeaderState throws ClassCastException.
        copyTo((BitmapHeaderState) t);
    }
}
