/*
 * Sequential decoder over a byte array: each read decodes one value at the shared position and
 * then advances the position by that value's size. Calls must therefore follow the data's layout
 * exactly. Subclasses override the empty readData to read their fields in that order. Strings end
 * at a zero terminator, and the position then skips to the next 4-byte boundary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EntityFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Matrix3D;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ObjectType;

public class ByteArrayReader {
    protected byte[] data;

    protected int position;

    public ByteArrayReader(byte[] bytes) {
        data = bytes;
        position = 0;
    }

    private int tag;

    public final int getTag() {
        return tag;
    }

    public final void setTag(int value) {
        tag = value;
    }

    public void readData() {
    }

    protected final int readInt()
    {
        int res = ObjectType.toInt32(data, position);
        position += 4;
        return res;
    }

    protected final long readUInt() {
        long value = ObjectType.toUInt32(data, position);
        position += 4;
        return value;
    }

    protected final double readDouble() {
        double res = ObjectType.toDouble(data, position);
        position += 8;
        return res;
    }

    protected final byte readByte() {
        byte value = data[position];
        position++;
        return value;
    }

    protected final String readAnsiString(EntityFilter filterProxy) {
        int count = countAnsiBytes();
        String res = ObjectType.getString(data, position, count, filterProxy, 0);
        // Skip the terminator and pad to a 4-byte boundary
        int len = count + 1;
        // Example: a 5-byte string gives len 6 and rem 2, so the position moves 8.
        int rem = len % 4;
        if (rem != 0)
            len += (4 - rem);

        position += len;
        return res;
    }

    protected final String readUnicodeString(EntityFilter filterProxy) {
        int count = countUnicodeBytes();
        String res = ObjectType.getString(data, position, count / 2, filterProxy);
        // Adds the two-byte terminator before aligning: 6 bytes of characters give 8, which is
        // already aligned, and 8 bytes give 10, which is padded to 12.
        count += 2;
        if (count % 4 == 0) {
            position += count;
        } else
            position += count + (4 - count % 4);
        return res;
    }

    /**
     * Returns 0 when no zero byte follows, so unterminated text reads as empty and the position
     * still moves 4.
     */
    private int countAnsiBytes() {
        for (int i = position; i < data.length; i++) {
            if ((data[i] & 0xFF) == 0)
                return i - position;
        }
        return 0;
    }

    /**
     * Checks byte pairs only at even offsets from the position; stopping one short of the end
     * keeps i + 1 in bounds.
     */
    private int countUnicodeBytes() {
        int dataLength = data.length - 1;
        for (int i = position; i < dataLength; i += 2) {
            if ((data[i] & 0xFF) == 0 && (data[i + 1] & 0xFF) == 0)
                return i - position;
        }
        return 0;
    }

    /**
     * Consumes 16 doubles, 128 bytes, and fills the matrix row by row.
     */
    protected final Matrix3D readMatrix() {
        Matrix3D matrix = new Matrix3D();
        double[][] elements = matrix.getElements();
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j)
                elements[i][j] = readDouble();
        }

        return matrix;
    }
}
