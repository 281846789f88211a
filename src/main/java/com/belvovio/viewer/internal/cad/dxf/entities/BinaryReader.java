/*
 * Reads a byte array in order. Each read method decodes the value at position through
 * BinaryConverter and moves position past the bytes it used, so calls must follow the layout of
 * the data. Strings end with a terminator and are padded to a four-byte boundary. readMatrix4 is
 * built from repeated readDouble calls. The value field is separate state that no read method
 * touches.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.binaryconversion.BinaryConverter;
import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.cad.api.core.internal.geometry.Matrix4;

/**
 DWG binary reader base class.
*/
public class BinaryReader {
    protected byte[] data;
    /**
     Current position in the data stream.
    */
    protected int position;
    /**
     * Held only for the getter and setter; reading never changes it.
     */
    private int value;

    /**
     Gets the value indicator of entity.
    */
    public final int getValue() {
        return value;
    }

    /**
     Sets the value indicator of entity.
    */
    public final void setValue(int value) {
        this.value = value;
    }

    /**
     Initializes a new instance of the {@link BinaryReader} class.
    */
    public BinaryReader(byte[] data) {
        this.data = data;
        position = 0;
    }

    /**
     * Does nothing here; a subclass overrides it to read its own fields with the protected read
     * methods.
     */
    public void skip() {
    }

    protected final int readInt() {
        int val = BinaryConverter.getInt(data, position);
        position += 4;
        return val;
    }

    /**
     * Reads four bytes through getUInt and widens them to long, so position moves 4 bytes, not 8.
     */
    protected final long readLong() {
        long val = BinaryConverter.getUInt(data, position);
        position += 4;
        return val;
    }

    protected final double readDouble() {
        double val = BinaryConverter.getDouble(data, position);
        position += 8;
        return val;
    }

    protected final byte readByte() {
        byte val = data[position];
        position += 1;
        return val;
    }

    /**
     * Length is the byte count before the terminator plus one for the terminator, and only the
     * bytes before it are decoded. If no terminator is found, the measured length is 0, so len is
     * 1 and position still moves 4.
     */
    protected final String readString(CharCursorState state) {
        int len = measureAnsiString() + 1;
        String val = BinaryConverter.decodeString(data, position, len - 1, state, 0);
        // Rounds the consumed length up to a multiple of 4. For example, "abcd" gives len 5, mod
        // 1, so len becomes 8. "abc" gives len 4 and needs no padding.
        int mod = len%4;
        if (mod != 0) {
            len += 4 - mod;
        }
        position += len;
        return val;
    }

    /**
     * Adds 2 bytes for the two-byte terminator and decodes len / 2 - 1 characters, then pads to
     * four bytes. For example, two characters are 4 bytes, so len is 6, 2 characters are decoded,
     * mod is 2, and position moves 8.
     */
    protected final String readUnicodeString(CharCursorState state) {
        int len = measureUnicodeString() + 2;
        String val = BinaryConverter.decodeString(data, position, len / 2 - 1, state);
        int mod = len % 4;
        if (mod == 0) {
            position += len;
        } else {
            position += len + (4 - mod);
        }
        return val;
    }

    /**
     * Returns the offset of the first zero byte at or after position, or 0 if the array ends
     * first.
     */
    private int measureAnsiString() {
        for (int i = position; i < data.length; i++) {
            if ((data[i] & 0xff) == 0x00) {
                return i - position;
            }
        }
        return 0;
    }

    private int measureUnicodeString() {
        // Stops one byte short of the end so that data[i + 1] stays in bounds. It steps in pairs
        // from position and returns 0 if no zero pair is found.
        int count = data.length - 1;
        for (int i = position; i < count; i += 2) {
            if ((data[i] & 0xff) == 0x00 && (data[i + 1] & 0xff) == 0x00) {
                return i - position;
            }

        }
        return 0;
    }

    /**
     * Fills the matrix row by row with 16 consecutive doubles, consuming 128 bytes.
     */
    protected final Matrix4 readMatrix4() {
        Matrix4 matrix4 = new Matrix4();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                matrix4.getValues()[i][j] = readDouble();
            }
        }

        return matrix4;
    }


}
