/*
 * Base cursor over a byte array. Subclasses override parse and call the protected read helpers in
 * a fixed order; each helper decodes at position and then advances it by the bytes it used.
 * Position is the only parsing state, so the order of calls inside parse defines the binary
 * layout. Strings end at a zero terminator and are padded to 4 bytes, and a matrix is sixteen
 * doubles.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.codepages.DecodeMode;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.c.a.cd.core.io.ByteConverter;

public class ObjectReader {
    protected byte[] data;
    protected int position;

    private int objectType;

    public ObjectReader(byte[] data) {
        this.data = data;
        position = 0;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void parse() {

    }

    protected int readInt() {
        int result = ByteConverter.toInt32(data, position);
        position += 4;
        return result;
    }

    protected long readLong() {
        // Reads 4 bytes, not 8: the value is an unsigned 32-bit integer held in a long, so
        // 0xFFFFFFFF gives 4294967295, not -1.
        long result = ByteConverter.toUInt32(data, position);
        position += 4;
        return result;
    }

    protected double readDouble() {
        double result = ByteConverter.toDouble(data, position);
        position += 8;
        return result;
    }

    protected byte readByte() {
        byte result = data[position];
        position += 1;
        return result;
    }

    protected final String readEncodedString(EntityProperties encoding) {
        String result = null;
        int size = findStringEnd();
        result = ByteConverter.getString(data, position, size, encoding, DecodeMode.Default);
        // Counts the terminating zero byte. For "ABC", size 3 becomes 4, which is already aligned,
        // so position moves 4; for "ABCD", 5 rounds up to 8.
        size++;
        // keep the read position aligned to 4 bytes
        if (size % 4 == 0) {
            position += size;
        } else {
            position += size + (4 - (size % 4));
        }
        return result;
    }

    protected final String readUnicodeString(EntityProperties encoding) {
        String result = null;
        int size = findWideStringEnd();
        result = ByteConverter.getWideString(data, position, size / 2, encoding);
        // Adds the two-byte terminator before padding; a 4-byte string body gives 6, which rounds
        // up to 8.
        size += 2;
        if (size % 4 == 0) {
            position += size;
        } else {
            position += size + (4 - (size % 4));
        }
        return result;
    }

    private int findStringEnd() {
        int result = 0;

        for (int i = this.position; i < this.data.length; i++) {
            if ((data[i] & 0xFF) == 0) {
                // The length excludes the terminator; if no zero byte follows position, result
                // stays 0.
                result = i - position;
                break;
            }
        }

        return result;
    }

    private int findWideStringEnd() {
        int result = 0;
        // Stops one byte short of the end so that data[i + 1] stays in bounds; stepping by 2 keeps
        // the scan on two-byte units counted from position.
        int length = this.data.length - 1;

        for (int i = position; i < length; i += 2) {
            if (((data[i] & 0xFF) == 0) && ((data[i + 1] & 0xFF) == 0)) {
                result = i - position;
                break;
            }
        }
        return result;
    }

    protected final Matrix4x4 readMatrix() {
        Matrix4x4 matrix = new Matrix4x4();

        for (int i = 0; i < 4; i++)
            for (int k = 0; k < 4; k++) {
                // Fills the matrix row by row, so the first four doubles form row 0 and the whole
                // matrix takes 128 bytes.
                matrix.getElements()[i][k] = readDouble();
            }

        return matrix;
    }
}
