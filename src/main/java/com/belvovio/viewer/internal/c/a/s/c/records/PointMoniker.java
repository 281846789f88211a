/*
 * A moniker property value made of two strings. Each is stored as a 32-bit size, a cp1252
 * NUL-terminated ANSI string, and an optional UTF-16 tail. readBody uses the size only to decide
 * whether a Unicode tail follows and how many bytes to read. writeBody recomputes the size from
 * the current strings. getSize adds up the byte length both halves take, and getName joins the two
 * ANSI parts.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;

import java.io.ByteArrayOutputStream;

public final class PointMoniker extends PropertyValue {
    /**
     * The sizes read from the stream are kept here but are not reused when writing.
     */
    private long firstSize;
    private String firstAnsi; // please note: this string is written in cp1252 encoding
    private String firstUnicode;
    private long secondSize;
    private String secondAnsi; // please note: this string is written in cp1252 encoding
    private String secondUnicode;

    @Override
    public StyleGuid getType() {
        return MonikerFactory.pointMonikerId;
    }

    public final long getFirstAnsiSize() {
        // The +1 counts the NUL terminator, so a null or empty ANSI string gives 1.
        return (((firstAnsi != null ? firstAnsi.length() : 0)) + 1) & 0xffffffffL;
    }

    public final String getFirstUnicode() {
        return firstUnicode;
    }

    public final String getFirstAnsi() {
        return firstAnsi;
    }

    public final void setFirstAnsi(String value) {
        firstAnsi = value;
    }

    public final String getSecondAnsi() {
        return secondAnsi;
    }

    public final void setSecondAnsi(String value) {
        secondAnsi = value;
    }

    public final String getSecondUnicode() {
        return secondUnicode;
    }

    public final long getSecondAnsiSize() {
        return (((secondAnsi != null ? secondAnsi.length() : 0)) + 1) & 0xffffffffL;
    }

    @Override
    public long getSize() {
        // Per half: the ANSI size, 4 bytes for the size field, and 2 bytes per Unicode character.
        // For firstAnsi "ab", firstUnicode "xy" and no second strings this is (3 + 4 + 4) + (1 + 4
        // + 0) = 16.
        return ((((((getFirstAnsiSize() & 0xffffffffL) + 4) & 0xffffffffL)
                + ((firstUnicode == null ? 0 : ((int) (firstUnicode.length() * 2))) & 0xffffffffL)
        ) & 0xffffffffL)
                + ((((getSecondAnsiSize() & 0xffffffffL)
                + 4)
                & 0xffffffffL)) & 0xffffffffL)
                + ((secondUnicode == null ? 0 : ((int) (secondUnicode.length() * 2))) & 0xffffffffL);
    }

    @Override
    public void readBody(BinaryReader reader) {
        firstSize = reader.readUInt32();
        firstAnsi = CommonUtil.readCString(reader);
        // A Unicode tail is read only when the stored size is more than the ANSI length plus its
        // terminator. Otherwise firstUnicode is left untouched.
        if (((firstSize & 0xffffffffL) > firstAnsi.length() + 1)) {
            // Reads (size - ansiLength) / 2 bytes. With size 11 and ANSI "ab" that is (11 - 2) / 2
            // = 4 bytes, or two UTF-16 characters, which matches what writeBody emits for that
            // pair.
            byte[] data = readBytesInChunks(reader, (int) ((((((firstSize & 0xffffffffL) - firstAnsi.length()) & 0xffffffffL)) / 2) & 0xffffffffL));
            firstUnicode = Encoding3.unicode().decode(data);
        }

        secondSize = reader.readUInt32();
        secondAnsi = CommonUtil.readCString(reader);
        if (((secondSize & 0xffffffffL) > secondAnsi.length() + 1)) {
            byte[] data = readBytesInChunks(reader, (int) ((((((secondSize & 0xffffffffL) - secondAnsi.length()) & 0xffffffffL)) / 2) & 0xffffffffL));
            secondUnicode = Encoding3.unicode().decode(data);
        }
    }

    /**
     * Reads up to count bytes in pieces of at most 8192. It stops on a null or short read, so the
     * result can be shorter than count. A count of zero or less gives an empty array.
     */
    private static byte[] readBytesInChunks(BinaryReader reader, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int remaining = count;
        while (remaining > 0) {
            int chunk = Math.min(remaining, 8192);
            byte[] part = reader.readBytes(chunk);
            if (part == null) {
                break;
            }
            out.write(part, 0, part.length);
            if (part.length < chunk) {
                break;
            }
            remaining -= part.length;
        }
        return out.toByteArray();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // The size is recomputed from the current firstAnsi and firstUnicode; firstSize from
        // reading is not reused.
        writer.writeUInt32((getFirstAnsiSize()
                + (StringUtil.isEmpty(getFirstUnicode()) ? 0 : getFirstUnicode().length() * 4L))
                & 0xffffffffL);
        // The ANSI bytes are written only when the string is non-empty. A null string never
        // reaches the encoder.
        if (((getFirstAnsiSize() & 0xffffffffL) > 1)) {
            writer.writeBytes(Encoding3.forCodePage(1252).encode(getFirstAnsi()));
        }

        // The NUL is always written, so a null or empty ANSI string with no Unicode tail emits
        // size 1 followed by a single zero byte.
        writer.writeByte((byte) 0);
        // The size written above uses 4 per Unicode character: ANSI "ab" with Unicode "xy" writes
        // 3 + 2*4 = 11, which readBody turns back into 4 tail bytes.
        if (!StringUtil.isEmpty(getFirstUnicode())) {
            writer.writeBytes(Encoding3.unicode().encode(getFirstUnicode()));
        }

        // The second half repeats the first half's layout: size, ANSI bytes, NUL, then the
        // optional Unicode bytes.
        writer.writeUInt32((getSecondAnsiSize()
                + (StringUtil.isEmpty(getSecondUnicode()) ? 0 : getSecondUnicode().length() * 4L))
                & 0xffffffffL);
        if (((getSecondAnsiSize() & 0xffffffffL) > 1)) {
            writer.writeBytes(Encoding3.forCodePage(1252).encode(getSecondAnsi()));
        }

        writer.writeByte((byte) 0);
        if (!StringUtil.isEmpty(getSecondUnicode())) {
            writer.writeBytes(Encoding3.unicode().encode(getSecondUnicode()));
        }
    }

    @Override
    public String getName() {
        // Only the two ANSI parts are joined. The Unicode tails are not part of the name.
        return StringUtil.format("{0}{1}", getFirstAnsi(), getSecondAnsi());
    }
}
