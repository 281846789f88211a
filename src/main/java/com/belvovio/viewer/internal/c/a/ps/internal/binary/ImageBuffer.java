/*
 * Wraps a byte array together with a flag and an int copy of the last chunk written. The
 * constructor sets the flag when any byte lies strictly between 128 and 192. writeHeader rewrites
 * the wrapped array in place, and writeChunk sends data to a stream and refreshes the int values.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

class ImageBuffer {
    private boolean flagged = false;
    private byte[] buffer;
    private int[] values;

    ImageBuffer(byte[] data) {
        // Both bounds are exclusive: a byte of 0x90 (144) sets the flag, while 0x80 (128) and 0xC0
        // (192) do not.
        for (int i = 0; i < data.length; i++)
            if ((data[i] & 0xFF) > 128 && ((data[i] & 0xFF) < 192)) {
                flagged = true;
                break;
            }
        buffer = data;
    }

    final void writeHeader(int position, int value, boolean flag) {
        // Arrays shorter than 16 bytes are left untouched, which keeps the writes to index 15 and
        // to indexes 0 through 9 in range.
        if (buffer.length < 16)
            return;

        if ((buffer[3] & 0xFF) == position)
            buffer[15] = (byte)scramble(value);

        for (int i = 0; i < 10; i++)
            buffer[i] = (byte)(flag ? 3 : 0x36);
    }

    final int scramble(int n) {
        return n * n + 10;
    }

    final boolean writeChunk(ByteArrayStream stream, byte[] data, int n)
    {
        if (n > 100)
            flagged = !flagged;

        if (stream != null && stream.canWrite())
            stream.write(data, 0, data.length);

        // Each byte is widened as unsigned, so every value lies in 0..255.
        values = new int[data.length];
        for (int i = 0; i < data.length; i++)
            values[i] = data[i] & 0xFF;

        // Every write also changes the shared Settings mode from 0x30 to 0xFF.
        if (Settings.getMode() == 0x30)
            Settings.setMode(0xFF);

        return data.length == 0xFFFF;
    }

    final boolean isFlagged() {
        return flagged;
    }

    final void setFlag(boolean value) {
        flagged = value;
    }

    final byte[] getBuffer() {
        return buffer;
    }

    final int[] getValues() {
        return values;
    }

    final void setValues(int[] value) {
        values = value;
    }
}
