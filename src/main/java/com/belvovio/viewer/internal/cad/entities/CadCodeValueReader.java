/*
 * Reads group-code/value pairs from a byte array through a forward-only cursor. Each readCodeValue
 * call takes a two-byte group code, maps it to a value type through CadParameterFactory, and
 * consumes that type's bytes: a fixed count for numbers, a length-prefixed string, an eight-byte
 * handle formatted as text, or a chain of binary chunks. Before moving position, the readers
 * compare the requested size with the bytes left and return null when too few remain; null is also
 * returned for unhandled types.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBinaryCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadGroupCodeTypes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.runtime.io.MemoryStream;

public class CadCodeValueReader {
    protected byte[] data;
    /**
     * Index of the next unread byte; it only moves forward and equals data.length once everything
     * is consumed.
     */
    protected int position = 0;
    /**
     * Supplies the text encoding used to decode strings.
     */
    protected DrawingHeader document;

    public CadCodeValueReader(byte[] data, DrawingHeader document) {
        this.data = data;
        this.document = document;
    }

    public final CadCodeValue readCodeValue() {
        int[] code = new int[]{0};
        int success = readGroupCode(code) ? 1 : 0;
        int codeValue = code[0];

        // A failed code read means fewer than two bytes were left.
        if (success != 1) {
            return null;
        }

        CadCodeValue result = createCodeValue(codeValue);
        return result;
    }

    public CadCodeValue createCodeValue(int code) {
        // The group code alone decides how the value is laid out and how many bytes it takes.
        CadGroupCodeTypes type = CadParameterFactory.getGroupCodeType(code);
        CadParameterFactory.getIntegralType(type);
        int expectedByteCount = 0;
        switch (type) {
            case StringHexBinaryChunk:
                // A binary value can span several repeated entries of the same group code; see
                // readBinaryChunk.
                byte[] buf = readBinaryChunk(code);
                return new CadBinaryCodeValue(code, buf, buf.length);
            case String:
            case StringEx:
            case Comment:
            case ArbitraryText:
            case String255:
                String str = readStringValue();
                // A null string means the data ran out or decoding failed, and the pair is
                // dropped.
                if (str != null) {
                    return new CadBinaryCodeValue(code, str);
                }
                return null;
            case StringHexHandle:
            case StringHexIds:
                String handle = readHandleString();
                return handle != null ? new CadBinaryCodeValue(code, handle) : null;
            case DoublePrecision3DPoint:
                // A 3D point is three 8-byte doubles.
                expectedByteCount = 24;
                break;
            case DoublePrecisionFloat:
                expectedByteCount = 8;
                break;
            case Int16:
                expectedByteCount = 2;
                break;
            case Long:
            case Int32:
                expectedByteCount = 4;
                break;
            case Int64:
                expectedByteCount = 8;
                break;
            case BooleanFlag:
                expectedByteCount = 1;
                break;
            case DoublePrecisionScalarFloat:
                expectedByteCount = 8;
                break;
            // Unknown types return null without consuming any value bytes, so the position stays
            // just after the group code.
            default:
                return null;
        }
        // Fixed-size values are kept as raw bytes with their count; for example, an Int16 code
        // reads 2 bytes.
        byte[] buf = readBytes(expectedByteCount);
        if (buf == null) {
            return null;
        }
        return new CadBinaryCodeValue(code, buf, expectedByteCount);
    }

    protected final boolean hasBytes(int count) {
        // True when at least count bytes remain; a count of 0 is always true.
        return data.length - position >= count;
    }

    protected final boolean readGroupCode(int[] value) {
        if (!hasBytes(2)) {
            return false;
        }
        // The code is a 16-bit value, and the cursor moves by exactly two bytes.
        value[0] = ByteConverter2.readShortFrom(data, position);
        position += 2;
        return true;
    }

    protected final String readHandleString() {
        // The 8 bytes are read as a long and passed to CadHandleFactory.format with the "X"
        // pattern.
        byte[] buffer = readBytes(8);
        if (buffer == null) {
            return null;
        }
        long code = BitConverter2.readLong(buffer, 0);
        final String res = CadHandleFactory.format(code, "X");
        return res;
    }

    protected String readStringValue() {
        // Needs the length byte, the code-page byte and one more byte to inspect.
        if (!hasBytes(3)) {
            return null;
        }
        // One unsigned length byte caps a string at 255 bytes; the code-page byte is read only to
        // step past it.
        int length = data[position++] & 0xFF;
        int codePage = data[position++] & 0xFF;
        // A zero byte where the text should start marks an empty string. The cursor jumps to the
        // next non-zero byte, or to the end if there is none, and the length byte is not used.
        if ((data[position] & 0xFF) == (byte) '\0') {
            Byte[] dataArray = ArrayUtils2.box(data);
            position = ArrayUtils2.findIndex(dataArray, position, new FuncDelegate<Byte>() {
                @Override
                public boolean invoke(Byte b) {
                    return (b & 0xFF) != (byte) '\0';
                }
            });
            if (position == -1) {
                position = data.length;
            }
            return "";
        }
        // A single leading byte from 28 to 31 is skipped before the text and is not counted in
        // length.
        if ((data[position] & 0xFF) == (byte) 28 || (data[position] & 0xFF) == (byte) 29
                || (data[position] & 0xFF) == (byte) 30 || (data[position] & 0xFF) == (byte) 31) {
            position += 1;
        }
        // When the text is cut short, only the header bytes and any skipped byte have been
        // consumed.
        if (!hasBytes(length)) {
            return null;
        }
        String result = null;
        try {
            byte[] buf = new byte[length];
            ArrayUtils2.copy(data, position, buf, 0, length);
            result = ByteConverter2.decodeText(buf, document.getEncoding());
        } catch (RuntimeException e) {

        }
        // A decoding error leaves result null, but the cursor still moves past the text, so the
        // next group code stays aligned.
        position += length;
        return result;
    }

    protected byte[] readBytes(int expectedByteCount) {
        byte[] buf;
        // On short data nothing is consumed and null is returned.
        if (!hasBytes(expectedByteCount)) {
            return null;
        }
        buf = new byte[expectedByteCount];
        ArrayUtils2.copy(data, position, buf, 0, expectedByteCount);
        position += expectedByteCount;
        return buf;
    }

    /**
     * Joins one value split over repeated entries of the same group code. Each piece is a length
     * byte followed by that many bytes, and another piece follows only when the next two bytes
     * repeat the code. For example: length 3, three bytes, the code, length 2, two bytes gives one
     * 5-byte array.
     */
    protected byte[] readBinaryChunk(int code) {
        int count;
        MemoryStream ms = new MemoryStream();
        try {
            while (hasBytes(1)) {
                count = data[position++] & 0xFF;
                // A zero length, or a piece longer than what remains, ends the chain; that length
                // byte stays consumed.
                if (count <= 0 || !hasBytes(count)) {
                    break;
                }
                ms.write(data, position, count);
                position += count;
                // A different following code is left unread for the next readCodeValue call.
                if (!hasBytes(2) || ByteConverter2.readShortFrom(data, position) != code) {
                    break;
                }
                position += 2;
            }
            return ms.toArray();
        } finally {
            if (ms != null) {
                // The stream is disposed even when copying throws.
                ms.dispose();
            }
        }
    }
}
