/*
 * Holds a structured-append index, count and parity, all read-only. They stay 0 after
 * construction.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.ByteUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;

public class StructuredAppend {
    private byte index;
    private int count;
    private int parity;

    StructuredAppend() {
    }

    public byte getIndex() {
        return this.index;
    }

    public int getCount() {
        return this.count;
    }

    public int getParity() {
        return this.parity;
    }

    /**
     * The index byte is widened as unsigned, so a stored byte of -1 contributes 255, not -1.
     */
    int computeHash() {
        int hashCode = 318634489;
        hashCode = hashCode * -1521134295 + ByteUtils.toUnsigned(this.getIndex());
        hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getCount());
        return hashCode * -1521134295 + Int32Utils.identity(this.getParity());
    }
}
