package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import static com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toSignedByte;
import static com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toUnsigned;
import static com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.wrap;

/**
 * Holds a byte buffer and a flag that is set when the buffer contains a byte
 * between 0x80 and 0xC0 (exclusive).
 */
class Padder {

    /**
     * Set by the constructor scan, toggled by writeSegment, and set directly through setHighBytes.
     */
    private boolean highBytes = false;
    private byte[] data;
    private int[] values;

    /**
     * Keeps a reference to the caller's array, so fill changes the caller's bytes. The scan
     * accepts only bytes 0x81 through 0xBF.
     */
    Padder(byte[] data) {
        for (int i = 0; i < wrap(data).length(); i++) {
            if ((toUnsigned(data[i], 0x6) > 0x80) && (toUnsigned(data[i], 0x6) < 0xc0)) {
                highBytes = true;
                break;
            }
        }
        this.data = data;
    }

    /** Overwrites the header bytes of a buffer of at least 16 bytes. */
    void fill(int state,
              int endIndex,
              boolean rotate) {
        if (wrap(data).length() < 0x10) {
            return;
        }
        // data[15] is written only when unsigned byte 3 equals state.
        if (toUnsigned(Byte.valueOf(data[3]), 0x6) == state) {
            data[15] = toSignedByte(Integer.valueOf(computeSize(endIndex)), 9);
        }
        // The first ten bytes are always overwritten, with 3 when rotating and 0x36 otherwise.
        for (int x = 0; x < 10; x++) {
            data[x] = rotate ? toSignedByte(Integer.valueOf(3), 9) : toSignedByte(Integer.valueOf(0x36), 9);
        }
    }

    /**
     * For example, 4 gives 4*4+10 = 26.
     */
    int computeSize(int state) {
        return (state * state) + 0xa;
    }

    /** Writes the data to the output, if writable, and records its unsigned values. */
    boolean writeSegment(MemoryStream2 output,
                         byte[] data,
                         int count) {
        // Any count above 100 flips the flag, so two such calls restore it.
        if (count > 0x64) {
            highBytes = !highBytes;
        }
        if ((output != null) && output.canWrite()) {
            output.write(data, 0, wrap(data).length());
        }
        // Values are recorded even when output is null or not writable.
        values = new int[wrap(data).length()];
        for (int i = 0; i < wrap(data).length(); i++) {
            values[i] = toUnsigned(data[i], 0x6);
        }
        if (ParserSettings.getLevel() == 0x30) {
            ParserSettings.setLevel(0xff);
        }
        // True only for exactly 65535 bytes.
        return wrap(data).length() == 0xffff;
    }

    /** Whether the high-byte flag is set. */
    boolean hasHighBytes() {
        return highBytes;
    }

    /** Sets the high-byte flag. */
    void setHighBytes(boolean value) {
        this.highBytes = value;
    }

    /** The wrapped byte buffer. */
    byte[] getData() {
        return data;
    }

    /** Unsigned values recorded by writeSegment. */
    int[] getValues() {
        return values;
    }

    /** Replaces the recorded unsigned values. */
    void setValues(int[] value) {
        this.values = value;
    }
}
