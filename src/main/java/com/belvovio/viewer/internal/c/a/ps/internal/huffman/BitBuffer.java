/*
 * Holds the decoder's bit reservoir as an int of buffered bits plus a count of how many low-order
 * bits are still unread, and supports copying and value comparison of that pair.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.common.CloneableBase;

// <summary>
// Internal Buffer class
// </summary>
class BitBuffer extends CloneableBase {
    /**
     * Stream bytes are shifted in at the low end; only the lowest bitCount bits are unread, and
     * higher bits are leftovers that readers mask away.
     */
    public int value;
    public int bitCount;

    public BitBuffer() {}

    public void copyTo(BitBuffer dst) {
        dst.value = value;
        dst.bitCount = bitCount;
    }

    public BitBuffer copy() {
        BitBuffer result = new BitBuffer();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(BitBuffer obj) {
        return obj.value == value &&
                obj.bitCount == bitCount;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (obj instanceof BitBuffer == false) {
            return false;
        }
        // Both fields must match, so two buffers holding the same bits with different counts are
        // not equal.
        return matches((BitBuffer) obj);
    }

    public static boolean isEqual(BitBuffer value1, BitBuffer value2) {
        return value1.equals(value2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        copyTo((BitBuffer) value);
    }
}
