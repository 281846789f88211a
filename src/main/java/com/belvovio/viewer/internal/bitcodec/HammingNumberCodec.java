/*
 * Reads and writes integers stored in whole bytes, where the first bit of each byte says another
 * byte follows and the other seven bits carry value, lowest group first. In signed mode bit 6
 * (0x40) of the last byte is the sign and the magnitude fills the remaining bits. Reading starts
 * at a bit position in a bit array and moves it past the number. Writing appends to a BitBuffer
 * and, when padded, can drop a trailing all-zero byte.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Encoding and decoding of variable-length numbers with seven value bits per byte
 */
public class HammingNumberCodec {
    private long position;
    private BitArray2 stream;
    private final boolean signed;
    protected BitBuffer output;
    /**
     * Set only by the writing constructor, and it applies only to values that are not negative
     * (see padToByte).
     */
    private boolean padded;

    public HammingNumberCodec(BitArray2 data, long startPointer, boolean signed) {
        this.position = startPointer;
        this.stream = data;
        this.signed = signed;
        output = new BitBuffer();
    }

    public HammingNumberCodec(BitBuffer writer) {
        this( writer, false, false );
    }

    public HammingNumberCodec(BitBuffer writer, boolean signed) {
        this( writer, signed, false );
    }

    public HammingNumberCodec(BitBuffer writer, boolean signed, boolean padded) {
        this.output = writer;
        this.signed = signed;
        this.padded = padded;
    }

    public final long getPosition() {
        return position;
    }

    /**
     * Finds the last byte and, in signed mode, takes the sign from it. The bytes are reversed so
     * the highest group comes first, and the low seven bits of each are copied behind one zero bit
     * per byte, so n bytes fill exactly 8n bits. Reading that mask back and reversing gives
     * little-endian bytes summed with powers of 256. For example, 0x81 0x01 give the mask 00000000
     * 10000001, then bytes 0x81 0x00, and the result is 129.
     */
    public final long readNumber() {
        long result = 0;
        long endPointer = findEnd();
        long octetLength = (endPointer - position) / 8;
        byte[] data = ByteConverter2.readBytesFromBits(stream, position, (int) octetLength);

        boolean negative = false;
        if (signed) {
            // bit 6 of the last byte marks a negative value
            negative = parityBit(data[(int) (octetLength - 1)]);
            // Clearing the sign bit leaves only the magnitude, so a last byte of 0x41 becomes
            // 0x01.
            if (negative) data[(int) (octetLength - 1)] = (byte) (data[(int) (octetLength - 1)] & 0xFF ^ 0x40);
        }

        ArrayUtils2.reverse(ArrayUtils2.wrap(data));

        // The loop clears the leading octetLength bits, which stand in for the dropped flag bits.
        BitArray2 bittMask = new BitArray2(octetLength * 8);
        for (long i = 0; i < octetLength; i++) {
            bittMask.setBit(i, false);
        }

        for (int i = 0; i < octetLength; i++) {
            for (int j = 6, z = 0; j >= 0; j--, z++) {
                bittMask.setBit(octetLength + (i * 7) + z, ((data[i] & 0xFF) >> j & 1) == 1);
            }
        }

        byte[] revertBuf = ByteConverter2.readBytesFromBits(bittMask, 0, (int) octetLength);
        ArrayUtils2.reverse(ArrayUtils2.wrap(revertBuf));

        for (int i = 0; i < octetLength; i++) {
            result += (revertBuf[i] & 0xFF) * TypeHelper.doubleToLong(MathOps.pow(256.0, i));
        }

        this.position = endPointer;
        return signed && negative ? result * -1 : result;
    }


    /**
     * In signed mode a negative value is negated first. Its bits are then cut into seven-bit
     * groups from the last bit backwards: each full group gets a set flag in front, and a clear
     * bit goes before the first bit. A bit count that is a multiple of seven therefore ends in an
     * extra zero byte. For example, the bits 10000001 (129) become 0 1 1 0000001, are padded to
     * 00000001 10000001, and are written as 0x81 0x01.
     */
    public final void writeNumber(long value) {
        boolean negative = value < 0;
        long val = value;
        if (signed && negative)
            val = value * -1;

        BitArray2 is = encodeBits(val);

        int z = -1;
        ItemList<Boolean> packedIs = new ItemList<>();
        for (long i = is.getLength() - 1; i >= 0; i--) {
            packedIs.insertItem(0, is.getBit(i));
            z++;
            if (z == 6) {
                packedIs.insertItem(0, true);
                z = -1;
            }

            if (i == 0) {
                packedIs.insertItem(0, false);
            }
        }

        // The byte count is rounded up, so 10 collected bits give 2 bytes.
        int denominator = (packedIs.size() + 7) / 8;

        // When the rounded-up byte count needs more bits than were collected, zeros are prepended to
        // fill whole bytes.
        int paddedLength = denominator * 8;
        if (paddedLength > packedIs.size()) {
            int paddingLength = paddedLength - packedIs.size();
            for (int i = 0; i < paddingLength; i++) {
                packedIs.insertItem(0, false);
            }
        }

        // Inserting each byte at the front reverses the byte order, putting the lowest group first
        // as readNumber expects.
        ItemList<Boolean> packedBits = new ItemList<>();
        for (int i = 0; i < denominator; i++) {
            packedBits.insertRange(0, packedIs.getRange(i * 8, 8));
        }

        if (signed && negative)
            packedBits = toSigned(packedBits);

        if (padded && !negative) {
            packedBits = padToByte(packedBits);
        }

        output.writeBits(ArrayUtils.toBooleanArray(packedBits));
    }

    /**
     * Takes the eight-byte form of the value and keeps its bits up to the last set one, a single
     * bit for zero. Those bits are returned in reverse index order, which writeNumber consumes
     * from the end.
     */
    protected final BitArray2 encodeBits(long val) {
        BitArray2 bits = new BitArray2(BitConverter2.getBytesInt64(val));

        int bitLen = 0;
        for (int i = 0; i < bits.getLength(); i++) {
            if (bits.getBit(i))
                bitLen = i;
        }

        BitArray2 tmp = new BitArray2(bitLen + 1);
        for (int i = 0; i < tmp.getLength(); i++)
            tmp.setBit(i, bits.getBit(i));

        BitArray2 result = new BitArray2(tmp.getLength());
        for (long i = result.getLength() - 1, j = 0; i >= 0; i--, j++) {
            result.setBit(j, tmp.getBit(i));
        }

        return result;
    }


    /**
     * Steps one byte at a time while the first bit of the byte is set and returns the pointer just
     * past the first byte whose first bit is clear, so 0x81 0x01 end 16 bits after the start.
     */
    private long findEnd() {
        long endPointer = position;
        while (stream.getBit(endPointer) && endPointer < stream.getLength()) endPointer += 8;

        return endPointer + 8;
    }

    private boolean parityBit(byte b) {
        return ((b & 0xFF) >> 6 & 1) == 1;
    }


    /**
     * Flips bit 6 (0x40) of the last byte to mark a negative value; readNumber clears it again
     * before rebuilding the magnitude.
     */
    private ItemList<Boolean> toSigned(ItemList<Boolean> bits) {
        ItemList<Boolean> result = new ItemList<>();
        int length = ((Boolean[]) bits.toArray(new Boolean[0])).length;
        int arrayLength = length / 8;

        BitArray2 tmpBits = new BitArray2(length);
        for (int i = 0; i < length; i++)
            tmpBits.setBit(i, bits.get_Item(i));

        byte[] tmp = ByteConverter2.readBytesFromBits(tmpBits, 0, arrayLength);

        tmp[arrayLength - 1] = (byte) (tmp[arrayLength - 1] & 0xFF ^ 0x40);
        BitArray2 packed = ByteConverter2.bitsFromBytes(tmp);

        for (int i = 0; i < packed.getLength(); i++)
            result.addItem(packed.getBit(i));

        return result;
    }


    /**
     * A single byte, or one whose last byte has any bit set, is returned unchanged. Otherwise the
     * bytes are reversed and their low seven bits are packed behind one zero bit per byte, as in
     * readNumber. The first eight bits of that mask are then dropped, which shortens the result by
     * one byte.
     */
    private ItemList<Boolean> padToByte(ItemList<Boolean> packedBits) {
        if (packedBits.size() == 8)
            return packedBits;

        for (int i = packedBits.size() - 1; i >= packedBits.size() - 8; i--) {
            if (packedBits.get_Item(i)) {
                return packedBits;
            }
        }

        ItemList<Boolean> result = new ItemList<>();
        int length = ((Boolean[]) packedBits.toArray(new Boolean[0])).length;
        int arrayLength = length / 8;

        BitArray2 tmpBits = new BitArray2(length);
        BitArray2 packed = new BitArray2(length);

        for (int i = 0; i < length; i++) {
            packed.setBit(i, packedBits.get_Item(i));
        }
        byte[] tmp = ByteConverter2.readBytesFromBits(packed, 0, arrayLength);
        ArrayUtils2.reverse(ArrayUtils2.wrap(tmp));

        for (int i = 0; i < arrayLength; i++) {
            for (int j = 6, z = 0; j >= 0; j--, z++) {
                tmpBits.setBit(arrayLength + (i * 7) + z, ((tmp[i] & 0xFF) >> j & 1) == 1);
            }
        }

        byte[] revertBuf = ByteConverter2.readBytesFromBits(tmpBits, 0, arrayLength);
        ArrayUtils2.reverse(ArrayUtils2.wrap(revertBuf));

        for (int i = 8; i < tmpBits.getLength(); i++)
            result.addItem(tmpBits.getBit(i));

        return result;
    }
}
