package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Represents bit-wise writer for SWF data.
 */
public class BitWriter {
    /**
     * Bits per byte.
     */
    private static final int BITS_PER_BYTE = 8;
    /**
     * The stream for output.
     */
    private BinaryWriter stream;

    /**
     * The bit buffer.
     */
    private byte bitBuffer;

    /**
     * Current bit count in buffer.
     */
    private int bitCount;

    /**
     * Initializes a new instance of the {@code BitWriter} class.
     *
     * @param s The stream to write into.
     */
    public BitWriter(Stream s) {
        stream = new BinaryWriter(s);
    }

    /**
     * Writes the single byte.
     *
     * @param value The value.
     */
    public void writeByte(int value) {
        // Byte-level writes go straight to the stream and ignore bits still held in the bit
        // buffer. Any bit field must be flushed before them. Only the low 8 bits of value are
        // kept.
        stream.writeByte((byte) value);
    }

    /**
     * Writes the bytes.
     *
     * @param values The values.
     */
    public void writeBytes(final byte[] values) {
        stream.writeBytes(values);
    }

    /**
     * Writes short integer.
     *
     * @param value The value.
     */
    public void writeShort(int value) {
        stream.writeInt16((short) value);
    }

    /**
     * Writes the int.
     *
     * @param value The value.
     */
    public void writeInt(int value) {
        stream.writeInt32(value);
    }

    /**
     * Writes the fixed.
     *
     * @param value The value.
     */
    public void writeFixed(double value) {
        writeInt(AngleMath.toFixed(value));
    }

    /**
     * Writes the flag.
     *
     * @param value The value.
     * @param flush Value to indicate whether flush buffer.
     */
    public void writeFlag(boolean value, boolean flush) {
        // Bits fill the buffer from the most significant end: with 3 bits already used, a set flag
        // lands at 1 << 4. On entry bitCount is below 8, because a full buffer is flushed at once.
        bitCount++;

        if (value) {
            bitBuffer |= (byte) (1 << (BITS_PER_BYTE - bitCount));
        }

        flushIfFull(flush);
    }

    /**
     * Writes a signed bits from the specified value.
     *
     * @param value The value.
     * @param bits  The bits.
     * @param flush Value to indicate whether flush buffer.
     */
    public void writeSignedBits(int value, int bits, boolean flush) {
        // The first bit is the sign, and the remaining bits - 1 bits hold the two's complement
        // tail. For -3 in 4 bits the mask is 0x7 and the tail is 0xfffffffd & 0x7 = 5, so the
        // output is 1101. A positive value must fit in bits - 1 bits.
        writeFlag(value < 0, false);

        if (bits <= 1) {
            return;
        }

        long mask = 0xffffffffL >> (32 - bits + 1);
        long v = (value < 0 ? (0xffffffffL + value + 1) & mask : MathHelper.abs(value));
        writeUnsignedBits((int) v, bits - 1, flush);
    }

    /**
     * Writes an unsigned bits from the specified value.
     *
     * @param value The value.
     * @param bits  The bits.
     * @param flush Value to indicate whether flush buffer.
     */
    public void writeUnsignedBits(int value, int bits, boolean flush) {
        // Rounds the width up to whole bytes and works out how many bits the top byte supplies.
        // For 12 bits that is 2 bytes, with the top one supplying 4 bits. A width of 0 writes
        // nothing, and widths above 32 do not fit the 4-byte buffer.
        int byteCount = bits / BITS_PER_BYTE + (bits % BITS_PER_BYTE > 0 ? 1 : 0);
        int firstBits = BITS_PER_BYTE + bits - byteCount * BITS_PER_BYTE;

        byte[] data = new byte[4];
        TextUtils.putInt(value, data, 0);

        int lastIndex = byteCount - 1;
        // Walks from data[byteCount - 1] down to data[0], most significant first. This relies on
        // putInt storing the lowest byte at index 0.
        for (int i = lastIndex; i >= 0; i--) {
            if (i == lastIndex) {
                writePartialByte(data[i], firstBits, false);
            } else {
                writePartialByte(data[i], BITS_PER_BYTE, false);
            }
        }

        flushIfFull(flush);
    }

    /**
     * Writes a fixed bits from the specified value.
     *
     * @param value  The value.
     * @param length The count of bits to write.
     * @param flush  Value to indicate whether flush buffer.
     */
    public void writeFixedBits(double value, int length, boolean flush) {
        // Writes 16.16 fixed point: length - 16 signed integer bits followed by 16 fraction bits.
        if (length < 17) {
            throw new ArgumentException3("length cannot be less than 18");
        }

        boolean negative = value < 0;
        // A negative value is shifted up by 2^31 so that the cast and fraction below work on a
        // positive number. The integer part then comes out one above the floor, so callers pass
        // value - 1. For example, a factor of -1.5 is passed as -2.5, which yields integer -2 and
        // fraction 0x8000 and reads back as -1.5.
        if (negative) {
            value = Integer.MAX_VALUE + value + 1;
        }

        int integerPart = (int) value;
        int fractionPart = (int) ((value - (int) value) * 65536);

        if (negative) {
            integerPart -= Integer.MAX_VALUE;
        }

        writeSignedBits(integerPart, length - 16, false);
        writeUnsignedBits(fractionPart, 16, false);
        flushIfFull(flush);
    }

    /**
     * Writes the low bits of value, most significant first, splitting them across a byte boundary
     * when needed. With 6 bits used and 4 to write, the top 2 fill this byte, it is flushed, and
     * the last 2 start the next byte.
     */
    private void writePartialByte(final byte value, int bits, final boolean flush) {
        while (bits > 0) {
            bitBuffer |= (byte) ((value & 0xff) << (BITS_PER_BYTE - bits) >> bitCount);
            int bc = bitCount;
            bitCount += bits < BITS_PER_BYTE - bitCount ? bits : BITS_PER_BYTE - bitCount;
            bits -= bitCount - bc;
            flushIfFull(false);
        }

        flushIfFull(flush);
    }

    /**
     * Aligns buffered content to byte.
     */
    public void alignToByte() {
        if (bitCount == 0) {
            return;
        }

        // Pads one bit short of a full byte, so the padding cannot trigger a nested flush. The
        // single write below then emits the byte. With 3 bits used, 4 zero bits are added, and the
        // eighth bit is already zero.
        if (bitCount != BITS_PER_BYTE) {
            writeUnsignedBits(0, BITS_PER_BYTE - bitCount - 1, false);
        }

        stream.writeByte(bitBuffer);
        bitBuffer = 0;
        bitCount = 0;
    }

    /**
     * Checks bit buffer that it's full and flushes it.
     */
    private void flushIfFull(boolean flush) {
        // A full buffer is always flushed. A true flush argument also forces out a partial byte,
        // padded with zeros.
        if ((flush && bitCount != 0) || bitCount == BITS_PER_BYTE) {
            alignToByte();
        }
    }

    /**
     * Writes the string.
     *
     * @param value The value.
     */
    public void writeString(String value) {
        // The encoded bytes are followed by a zero terminator.
        byte[] data = Encoding2.getStringEncoding().getBytes(value);
        stream.writeBytes(data);
        stream.writeByte((byte) 0);
    }

    /**
     * Writes the rgb.
     *
     * @param color The color.
     */
    public void writeRgb(DrColor color) {
        stream.writeByte((byte) color.getR());
        stream.writeByte((byte) color.getG());
        stream.writeByte((byte) color.getB());
    }

    /**
     * Writes the rgba.
     *
     * @param color The color.
     */
    public void writeRgba(DrColor color) {
        writeRgb(color);
        stream.writeByte((byte) color.getA());
    }

    /**
     * Writes the argb.
     *
     * @param color The color.
     */
    public void writeArgb(DrColor color) {
        stream.writeByte((byte) color.getA());
        writeRgb(color);
    }

    /**
     * Write rectangle.
     *
     * @param left   Left value.
     * @param right  Right value.
     * @param top    Top value.
     * @param bottom Bottom value.
     */
    public void writeRect(int left, int right, int top, int bottom) {
        // All four values share one width, taken from the largest magnitude. The width is stored
        // in a 5-bit field, so it can be at most 31. The final flush leaves the stream
        // byte-aligned.
        int bits = bitsNeeded(new int[]{left, right, top, bottom});

        writeUnsignedBits(bits, 5, false);
        writeSignedBits(left, bits, false);
        writeSignedBits(right, bits, false);
        writeSignedBits(top, bits, false);
        writeSignedBits(bottom, bits, true);
    }

    /**
     * Writes the matrix.
     *
     * @param matrix The graphics matrix2.
     */
    public void writeMatrix(Matrix2 matrix) {
        // The scale and rotate parts are written only when they differ from 1 and 0. The
        // translation is always written.
        boolean hasScale = matrix.getScaleX() != 1f || matrix.getScaleY() != 1f;
        boolean hasRotate = matrix.getRotateSkew0() != 0 || matrix.getRotateSkew1() != 0;
        writeFlag(hasScale, false);
        if (hasScale) {
            writeScaleFactors(matrix.getScaleX(), matrix.getScaleY());
        }

        writeFlag(hasRotate, false);
        if (hasRotate) {
            writeScaleFactors(matrix.getRotateSkew0(), matrix.getRotateSkew1());
        }

        /* -- Translate -- */

        int translateX = TextUtils.toTwips(matrix.getTranslateX());
        int translateY = TextUtils.toTwips(matrix.getTranslateY());
        // Translation is in twips and ends with a flush, so a matrix always ends byte-aligned. A
        // zero translation still takes 2 bits per value.
        int bits = bitsNeeded(new int[]{translateX, translateY});
        writeUnsignedBits(bits, 5, false);
        writeSignedBits(translateX, bits, false);
        writeSignedBits(translateY, bits, true);
    }

    private void writeScaleFactors(float scaleX, float scaleY) {
        // Negative factors are lowered by one to meet writeFixedBits' rule for negative input.
        scaleX = scaleX < 0 ? scaleX - 1f : scaleX;
        scaleY = scaleY < 0 ? scaleY - 1f : scaleY;
        // The width is the integer-part width plus 16 fraction bits: a scale of 2.0 needs 3 + 16 =
        // 19 bits.
        int bits = bitsNeeded(new int[]{(int) scaleX, (int) scaleY}) + 16;
        writeUnsignedBits(bits, 5, false);
        writeFixedBits(scaleX, bits, false);
        writeFixedBits(scaleY, bits, false);
    }

    /**
     * The code sits in the upper ten bits, so ShowFrame, code 1, gives 0x7f. The bit buffer must
     * be empty here, because this writes directly to the stream.
     */
    public void writeRecordHeader(int tagCode, int length) {
        // long header form: length marker 0x3f followed by a 32-bit length
        writeShort((short) (0 | (tagCode << 6) | 0x3f));
        writeInt(length);
    }

    /**
     * Get how many bit are needed to store an integer.
     *
     * @param values The value.
     * @return returns how many bits we need.
     */
    public static int bitsNeeded(final int[] values) {
        long[] vals = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            vals[i] = MathHelper.abs(values[i]);
        }

        // For 5, floor(log2 5) is 2 and the callee adds 1 for the three magnitude bits. This line
        // adds the sign bit, giving 4.
        return bitsNeededLong(vals) + 1;
    }

    /**
     * Gets how many bit are needed to store a long array.
     *
     * @param values The values to check
     * @return Returns how many bits we need.
     */
    public static int bitsNeededLong(final long[] values) {
        // The array must be non-empty, because its first element seeds the maximum.
        long max = values[0];
        for (int i = 0; i < values.length; i++) {
            max = MathHelper.max(max, values[i]);
        }

        // see how many bits we'll need for the biggest value
        int bits = 0;
        // Zero is skipped because log2 of 0 is undefined. A maximum of 0 still yields 1.
        if ((max & 0xffffffffL) != 0) {
            // How many bits is needed to store a number, it's a log2 of the number.
            bits = (int) MathHelper.log(max, 2d);
        }

        return bits + 1; // add one for sign bit
    }

    /**
     * Gets the stream.
     *
     * @return The stream.
     */
    public BinaryWriter getStream() {
        return stream;
    }
}
