/*
 * Encodes records as a variable-length tag, a variable-length body length and the body bytes, all
 * built on encodeVarInt. Instances hold a tag and a body array that subclasses or the put helpers
 * fill at fixed offsets before writeTo sends it. The static write methods emit a record straight
 * from their arguments, and a null body goes out as the tag followed by a zero length byte.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.base.system.io.OutputStream2;

class RecordEncoder {

    protected int tag;

    /**
     * Body of the record; null makes writeTo emit an empty record.
     */
    byte[] bytes;

    /**
     * Record-blob-encoder. Instantiation without parameter is only intended to be used by inheriting classes.
     */
    protected RecordEncoder() {
    }

    /**
     * Leaves the body null, so this record is written with length 0.
     */
    RecordEncoder(int tag) {
        this.tag = tag;
    }

    /**
     * Creates a record whose data are the bytes of the given integer.
     */
    RecordEncoder(int tag, int blobBufferLength) {
        this.tag = tag;
        bytes = ByteConverter2.toBytes(blobBufferLength);
    }

    /**
     * Writes record to stream.
     */
    void writeTo(OutputStream2 outStream) throws Exception {
        // The buffer starts zeroed, so in the null-body case the extra byte after the tag is a
        // zero length.
        byte[] lengthBuf = new byte[8];
        int index = encodeVarInt(lengthBuf, 0, tag);
        if (bytes != null) {
            outStream.write(lengthBuf, 0, encodeVarInt(lengthBuf, index, bytes.length));
            outStream.write(bytes, 0, bytes.length);
        } else {
            outStream.write(lengthBuf, 0, index + 1);
        }
    }

    /**
     * Sets length bytes from offset on to value; the body must already be large enough.
     */
    void fill(int offset, int length, byte value) {
        for (int i = 0; i < length; i++)
            bytes[offset + i] = value;
    }

    /**
     * Writes the id followed by a single zero byte, the same bytes as an empty record.
     */
    static void writeInt(int id, OutputStream2 outStream) throws Exception {
        byte[] lengthBuf = new byte[5];
        outStream.write(lengthBuf, 0, encodeVarInt(lengthBuf, 0, id) + 1);
    }

    static void writeBytes(int id, byte[] data, OutputStream2 outStream) throws Exception {
        byte[] lengthBuf = new byte[8];
        int index = encodeVarInt(lengthBuf, 0, id);
        outStream.write(lengthBuf, 0, encodeVarInt(lengthBuf, index, data.length));
        outStream.write(data, 0, data.length);
    }

    static void writeString(int id, String value, OutputStream2 outStream) throws Exception {
        // The declared body length is 4 plus two per character; the buffer leaves room for both
        // varints ahead of the text, and the index returned by BinaryRecordCodec.writeString sets
        // how many bytes go out.
        byte[] lengthBuf = new byte[12 + value.length() * 2];
        int index = encodeVarInt(lengthBuf, 0, id);
        index = encodeVarInt(lengthBuf, index, 4 + value.length() * 2);
        outStream.write(lengthBuf, 0, BinaryRecordCodec.writeString(lengthBuf, index, value));
    }

    static void writeSizedInt(int id, int value, int size, OutputStream2 outStream)
            throws Exception {
        // Seven bytes hold the id varint, the size byte and the value bytes, so size can be at
        // most 4, and with size 4 the id must encode in two bytes (below 16384).
        byte[] buf = new byte[7];
        int index = encodeVarInt(buf, 0, id);
        buf[index++] = (byte) size;
        System.arraycopy(ByteConverter2.toBytes(value), 0, buf, index, size);
        outStream.write(buf, 0, index + size);
    }

    /// Encodes an integer as a variable-length integer: 7 bits per byte, lowest bits first,
    /// the high bit set on every byte but the last. Returns the index after the written bytes.
    static int encodeVarInt(byte[] buffer, int index, int value) {
        int rest;
        while (true) {
            // For 300, 44 is written with the high bit set as 0xAC, then 2, and the index advances
            // by two; zero or a negative value is written as one byte.
            rest = value % 128;
            int quotient = value / 128;
            if (quotient <= 0) {
                break;
            }
            buffer[index++] = (byte) (rest | 0x80);
            value = quotient;
        }
        buffer[index++] = (byte) rest;
        return index;
    }

    /**
     * Used for putting a string to a raw record
     * The first 4 Bytes represent the length of the string as Int32, afterwards the bytes follow to fully
     * reconstruct the string.
     */
    protected int putString(String value, int index) {
        // Null writes four 0xff bytes and an empty string four zero bytes, so both take the length
        // field only; otherwise the 4-byte character count precedes the encode4 bytes. Returns the
        // index after what was written.
        if (value == null) {
            for (int i = 0; i < 4; i++)
                bytes[index++] = (byte) 0xff;
        } else {
            if (value.length() == 0) {
                for (int i = 0; i < 4; i++)
                    bytes[index++] = 0;
            } else {
                System.arraycopy(ByteConverter2.toBytes(value.length()), 0, bytes, index, 4);
                index += 4;
                byte[] b = Encoding2.forUnicode().encode4(value);
                System.arraycopy(b, 0, bytes, index, b.length);
                index += b.length;
            }
        }
        return index;
    }

    /**
     * Fills eight bytes: a 2-byte year, then month, day, hour, minute and second, then the day of
     * week with 0 stored as 7.
     */
    protected void putDate(CalendarDate value, int index) {
        System.arraycopy(ByteConverter2.toBytes(value.getYear()), 0, bytes, index, 2);
        bytes[index + 2] = (byte) value.getMonth();
        bytes[index + 3] = (byte) value.getDay();
        bytes[index + 4] = (byte) value.getHour();
        bytes[index + 5] = (byte) value.getMinute();
        bytes[index + 6] = (byte) value.getSecond();
        int day = value.getDayOfWeek();
        if (day == 0) {
            day = 7;
        }
        bytes[index + 7] = (byte) day;
    }

    /**
     * Fills the buffer with the properties of a pattern.
     */
    static void putPattern(byte[] bytes, int index, BitFlags pat, int colorIndex, Workbook2 wbi) {
        // Kinds 0 and 1 set only the color index at index + 1; the other kinds write a kind byte,
        // the ratio scaled to a short at index + 2, RGB at index + 4 to 6 and 0xff at index + 7,
        // and set the low bit of the kind byte.
        switch (pat.getKind()) {
            case 0:
            case 1:
                bytes[index + 1] = (byte) colorIndex;
                return;

            case 2:
                bytes[index] = 5;
                break;

            case 3:
                bytes[index] = 3;
                bytes[index + 1] = (byte) pat.getStyle();
                break;

            case 4:
                bytes[index] = 6;
                bytes[index + 1] = (byte) pat.getStyle();
                break;
            default:
                break;
        }
        // A ratio of 0.5 becomes 16383, half of Short.MAX_VALUE rounded down by the cast.
        System.arraycopy(ByteConverter2.toBytes((short) (pat.getRatio() * Short.MAX_VALUE)), 0, bytes, index + 2, 2);

        // Always set RGB Colors also for Index Colors
        int rgb = pat.getRgb(wbi);
        bytes[index + 4] = (byte) ((rgb & 0xff0000) >> 16);
        bytes[index + 5] = (byte) ((rgb & 0xff00) >> 8);
        bytes[index + 6] = (byte) (rgb & 0xff);
        bytes[index + 7] = (byte) 0xff;
        bytes[index] |= 1;
    }

    /**
     * Writes kind 3 and the type byte, 0xff in the three RGB bytes when b is set, and 0xff at
     * index + 7.
     */
    static void putFlagged(byte[] bytes, int index, int type, boolean b) {
        bytes[index] = 3;
        bytes[index + 1] = (byte) type;
        if (b) {
            bytes[index + 4] = (byte) 0xff;
            bytes[index + 5] = (byte) 0xff;
            bytes[index + 6] = (byte) 0xff;
        }
        bytes[index + 7] = (byte) 255;
    }

    /**
     * Copies the tag and a fresh copy of the body, so later changes to either record do not reach
     * the other; src must have a body.
     */
    void copyFrom(RecordEncoder src) {
        tag = src.tag;
        bytes = new byte[src.bytes.length];
        System.arraycopy(src.bytes, 0, bytes, 0, src.bytes.length);
    }
}
