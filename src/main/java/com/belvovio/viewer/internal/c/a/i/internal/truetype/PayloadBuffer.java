/*
 * Wraps a byte array that it patches and copies. The constructor marks the data encrypted if any
 * byte lies strictly between 0x80 and 0xC0. flushTo writes a given array to a stream and keeps its
 * bytes as ints in values, which StreamState and IndexCalculator compare against. patchHeader
 * writes into data in place, and flushTo also flips the encrypted flag and adjusts the
 * CodecSettings mode.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.system.io.MemoryStream2;

class PayloadBuffer {
    private boolean encrypted = false;
    private byte[] data;
    private int[] values;

    PayloadBuffer(byte[] value) {
        for (int i = 0; i < Array2.wrap(value).getLength(); i++) {
            // Both bounds are exclusive, so 0x80 and 0xC0 themselves do not set the flag. The loop
            // stops at the first hit.
            if (TypeHelper.toInt32((value[i]), 6) > 0x80 && TypeHelper.toInt32((value[i]), 6) < 0xC0) {
                encrypted = true;
                break;
            }
        }

        this.data = value;
    }

    void patchHeader(int anonymous, int offset, boolean annotate) {
        final int HEADER_SIZE = 16;

        // Arrays under 16 bytes are left untouched. Otherwise byte 15 may be written and bytes 0
        // to 9 are overwritten.
        if (Array2.wrap(data).getLength() < HEADER_SIZE) {
            return;
        }
        if (TypeHelper.toInt32((data[3]), 6) == anonymous) {
            // Byte 15 changes only when byte 3 equals anonymous. For example, with offset 4 it
            // gets computeOffset(4) = 4*4+10 = 26.
            data[HEADER_SIZE - 1] = TypeHelper.toByte(computeOffset(offset), 9);
        }

        for (int i = 0; i < 10; i++) {
            // Past the length check, bytes 0 to 9 are overwritten with 3 when annotate is true and
            // 0x36 otherwise. This happens after byte 3 has been read.
            data[i] = annotate ? TypeHelper.toByte(3, 9) : TypeHelper.toByte(0x36, 9);
        }
    }

    int computeOffset(int DPI) {
        return DPI * DPI + 10;
    }

    boolean flushTo(MemoryStream2 output, byte[] data, int DPI) {
        if (DPI > 100) {
            // Above 100 the flag flips on each call, so two such calls restore it.
            encrypted = !encrypted;
        }

        if (output != null && output.canWrite()) {
            output.write(data, 0, Array2.wrap(data).getLength());
        }

        // values mirrors the data argument, not the field, and replaces any earlier array.
        values = new int[Array2.wrap(data).getLength()];
        for (int i = 0; i < Array2.wrap(data).getLength(); i++) {
            values[i] = TypeHelper.toInt32((data[i]), 6);
        }

        if (CodecSettings.getMode() == 0x30) {
            CodecSettings.setMode(0xFF);
        }
        // True only when exactly 65535 bytes were given.
        return (Array2.wrap(data).getLength() == 0xFFFF);
    }

    boolean isEncrypted() {
        return encrypted;
    }

    void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    byte[] getData() {
        return data;
    }

    int[] getValues() {
        return values;
    }

    void setValues(int[] values) {
        this.values = values;
    }
}
