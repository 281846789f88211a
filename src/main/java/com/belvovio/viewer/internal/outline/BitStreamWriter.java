/*
 * Packs values into a byte stream at bit granularity, filling each byte from its most significant
 * bit, and also passes whole bytes, shorts, ints, strings and colors straight to a RecordWriter.
 * The bit methods share currentByte and bitIndex; a byte is emitted when bitIndex reaches 8 or
 * when a caller asks for alignment. The byte, short, int, string and color methods bypass that
 * buffer, so pending bits must be aligned first, through an align flag or flush, or the output
 * order breaks. Rectangles and matrices are stored as a 5-bit width followed by signed fields of
 * that width.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class BitStreamWriter {
    private byte currentByte;
    /**
     * Count of bits already placed in currentByte, from 0 to 8; reaching 8 means the byte is full
     * and it is flushed at once.
     */
    private int bitIndex;
    private RecordWriter writer;

    public BitStreamWriter(AsyncStream stream) {
        writer = new RecordWriter(stream);
    }

    public final void writeByte(int value) {
        writer.writeByte((byte) value);
    }

    public final void writeBytes(byte[] buffer) {
        writer.write(buffer);
    }

    public final void writeShort(int value) {
        writer.writeShort((short) value);
    }

    public final void writeInt(int value) {
        writer.writeInt(value);
    }


    /**
     * The bit lands at position 8 - bitIndex after the increment, so the first bit of a byte sets
     * 0x80 and the eighth sets 0x01.
     */
    public final void writeBit(boolean bit, boolean align) {
        bitIndex += 1;
        if (bit) {
            currentByte |= (byte) (1 << (8 - bitIndex)) & 255;
        }
        alignIfNeeded(align);
    }

    public final void writeSignedBits(int value, int length, boolean align) {
        writeBit(value < 0, false);
        if (length <= 1) {
            return;
        }
        // For a negative value the low length - 1 bits of its two's complement are kept, because
        // the shift by 33 - length leaves a mask of that many ones; e.g. -3 with length 5 writes
        // sign 1 then 13 (1101). A non-negative value writes its own magnitude bits.
        writeBits((int) ((value < 0) ? ((value + 4294967295L) + 1) & ((4294967295L) >> 32 - length + 1) : MathUtils.abs(value)), length - 1, align);
    }

    public final void writeBits(int value, int length, boolean align) {
        // Splits length into whole bytes plus a remainder; fst is the bit count of the leading
        // partial byte, e.g. length 13 gives byteCount 2 and fst 5, length 16 gives fst 8. Length
        // must stay within 32 because dst holds four bytes.
        final int quot = (int) length / 8;
        final int rem = length % 8;
        final int byteCount = quot + ((rem > 0) ? 1 : 0);
        final int fst = 8 + length - byteCount * 8;
        byte[] dst = new byte[4];
        int offset = 0;
        PdfStrings.putInt(value, dst, offset);


        // Emits dst from index byteCount - 1 down to 0, so dst[0] is written last and only the
        // first emitted byte can be partial.
        for (int i = byteCount - 1; i >= 0; i--) {
            if (i == byteCount - 1) {
                writePartialByte(dst[i], fst, false);
            } else {
                writePartialByte(dst[i], 8, false);
            }
        }
        alignIfNeeded(align);
    }

    public final void writeFixedPoint(double value, int length, boolean align) {
        // The integer part gets length - 16 bits and the fraction 16, so below 17 there would be
        // no bit left for the integer part.
        if (length < 17) {
            throw new ArgumentException2("length cannot be less than 18");
        }

        boolean sign = value < 0;

        // Biasing a negative value by 2^31 keeps it positive so the fraction comes from a
        // non-negative number; if toInt drops the fraction, -1.5 becomes 2147483646.5, giving
        // fraction 32768 (0.5) and integer part 2147483646 - Integer.MAX_VALUE = -1.
        if (sign) {
            value = 2.147483647E9 + value + 1;
        }

        int intPart = TypeUtil.toInt(value, 14);
        int fractPart = TypeUtil.toInt((value - intPart) * 65536.0, 14);
        if (sign) {
            intPart -= Integer.MAX_VALUE;
        }

        writeSignedBits(intPart, length - 16, false);
        writeBits(fractPart, 16, false);
        alignIfNeeded(align);
    }

    /**
     * Writes the low length bits of value most significant first, spilling across byte boundaries;
     * each pass fills what remains of currentByte. E.g. value 10110 with bitIndex 6: the first
     * pass places 10 and flushes, the second places 110 at the top of the next byte.
     */
    private void writePartialByte(byte value, int length, boolean align) {
        while (length > 0) {
            currentByte |= (byte) (((value & 255) << (8 - length)) >> bitIndex) & 255;
            int temp = bitIndex;
            bitIndex += (length < (8 - bitIndex)) ? length : (8 - bitIndex);
            length -= bitIndex - temp;
            alignIfNeeded(false);
        }
        alignIfNeeded(align);
    }

    public final void flush() {
        // Nothing pending, so no empty byte is written.
        if (bitIndex == 0) {
            return;
        }

        if (bitIndex != 8) {
            // These zero bits leave bitIndex at 7, below 8, so this call cannot re-enter flush
            // before currentByte is written out.
            writeBits(0, 8 - bitIndex - 1, false);
        }

        writer.writeByte(currentByte);
        currentByte = 0;
        bitIndex = 0;
    }

    private void alignIfNeeded(boolean align) {
        // Flushes on request only when bits are pending, and unconditionally once a byte is full.
        if ((align && (bitIndex != 0)) || (bitIndex == 8)) {
            flush();
        }
    }

    public final void writeString(String value) {
        // Bytes come from Encoding3's default encoding and are followed by a zero terminator.
        final byte[] buffer = Encoding3.getDefault().getBytes(value);
        writer.write(buffer);
        writer.writeByte((byte) 0);
    }

    public final void writeRgb(Color2 color) {
        writer.writeByte((byte) color.getRed());
        writer.writeByte((byte) color.getGreen());
        writer.writeByte((byte) color.getBlue());
    }

    public final void writeRgba(Color2 color) {
        writeRgb(color);
        writer.writeByte((byte) color.getAlpha());
    }

    public final void writeRect(int left, int top, int right, int bottom) {
        // The shared field width covers the largest magnitude of the four plus a sign bit; the
        // last field aligns, so the rectangle ends on a byte boundary.
        final int length = computeBitCount(new int[]{left, top, right, bottom});
        // Five bits cap the field width at 31.
        writeBits(length, 5, false);
        writeSignedBits(left, length, false);
        writeSignedBits(top, length, false);
        writeSignedBits(right, length, false);
        writeSignedBits(bottom, length, true);
    }

    public final void writeMatrix(Matrix2 matrix) {
        // Scale 1 and shear 0 are the identity values and are left out behind a false flag bit;
        // shear is written Y first.
        final boolean hasScale = (matrix.getScaleX() != 1.0f) || (matrix.getScaleY() != 1.0f);
        final boolean hasSkew = (matrix.getShearY() != 0.0f) || (matrix.getShearX() != 0.0f);
        writeBit(hasScale, false);
        if (hasScale) {
            writeFloatPair(matrix.getScaleX(), matrix.getScaleY());
        }
        writeBit(hasSkew, false);
        if (hasSkew) {
            writeFloatPair(matrix.getShearY(), matrix.getShearX());
        }


        final int translateX = PdfStrings.toInt32(matrix.getTranslateX());
        final int translateY = PdfStrings.toInt32(matrix.getTranslateY());

        // The translation is always written, sized like writeRect's fields, and aligning after
        // translateY leaves the matrix byte-aligned.
        final int bitCount = computeBitCount(new int[]{translateX, translateY});

        writeBits(bitCount, 5, false);
        writeSignedBits(translateX, bitCount, false);
        writeSignedBits(translateY, bitCount, true);

    }

    private void writeFloatPair(float x, float y) {
        // Negative values are lowered by one before both the sizing and the fixed-point write.
        x = (x < 0.0f) ? (x - 1.0f) : x;
        y = (y < 0.0f) ? (y - 1.0f) : y;
        int intX = TypeUtil.toInt(x, 13);
        int intY = TypeUtil.toInt(y, 13);

        // computeBitCount returns at least 2 here, so bitCount is at least 18 and
        // writeFixedPoint's minimum length holds.
        int bitCount = computeBitCount(new int[]{intX, intY}) + 16;

        writeBits(bitCount, 5, false);
        writeFixedPoint(x, bitCount, false);
        writeFixedPoint(y, bitCount, false);
    }

    public final void writeRecordHeader(int recordTypeId, int recordLength) {
        // The type id sits above the low six bits, which are all set (63), and the full length
        // follows as a 32-bit int.
        writeShort((short) (((((int) 0) | (recordTypeId << 6)) | 63)));
        writeInt(recordLength);
    }

    public static int computeBitCount(int[] values) {
        if (values.length == 0) {
            return 0;
        }

        long[] ulongs = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            // Integer.MIN_VALUE is mapped to 0 instead of taking its absolute value, and the mask
            // keeps each result as an unsigned 32-bit quantity.
            ulongs[i] = (values[i] == Integer.MIN_VALUE) ? 0 : MathUtils.abs(values[i]) & ((long) 4294967295L);
        }
        // Adds the sign bit; with toInt truncating, {5, -3} gives a magnitude width of 3 and a
        // result of 4, and all zeros give 2.
        return computeBitCountLongs(ulongs) + 1;
    }

    public static int computeBitCountLongs(long[] values) {
        // Reads values[0], so the array must be non-empty; computeBitCount handles the empty case
        // before calling.
        long maximum = values[0];

        for (int i = 0; i < values.length; i++) {
            maximum = MathUtils.max(maximum, values[i]);
        }

        // A zero maximum needs one bit; otherwise the width is the integer part of log2 plus one,
        // e.g. 5 gives 3.
        return (((maximum & 4294967295L) == 0) ? 0 : TypeUtil.toInt(Double.valueOf(MathUtils.log(maximum & 4294967295L, 2.0)), 14)) + 1;
    }

    public final RecordWriter getWriter() {
        return writer;
    }
}
