/*
 * Reads and writes numbers made of a header byte, whose high nibble is an index and low nibble a
 * byte count, followed by that many value bytes, most significant first. Each read fills the
 * IndexEntry held by the reading instance with the index, count and value. Writing takes such an
 * entry, or builds one from an index and an offset. After a write, the codec's bit array is
 * replaced with a copy of the writer's bits.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.core.formats.cad.drawing.bitsets.BitVector;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Extension for decoding and encoding of packed integers
 */
public class PackedIntCodec extends BitCodec {

    /**
     * Created only by the reading constructor and overwritten by each readNumber; it is null for
     * writing instances.
     */
    protected final IndexEntry header;


    public PackedIntCodec(BitArray2 dataStream, long startPointer) {
        super( dataStream, startPointer );
        this.header = new IndexEntry();
    }

    public PackedIntCodec(BitBuffer writer) {
        super( writer );
        header = null;
    }

    public final IndexEntry getHeader() {
        return header;
    }

    /**
     * A count of zero reads no value bytes and returns 0. Counts of one to four are decoded
     * big-endian directly; larger counts are reversed and summed with powers of 256, which is also
     * big-endian. For example, header 0x23 followed by 01 02 03 gives index 2, count 3 and value
     * 0x010203 = 66051.
     */
    public long readNumber() {
        byte b = ByteConverter2.readByteBits(this.bits, this.getPosition());
        this.position += 8;

        // high nibble holds the index, low nibble the byte count
        int index = (b & 0xFF) >> 4;
        int count = b & 0xFF & 0x0F;

        byte[] bytes = ByteConverter2.readBytesFromBits(this.bits, this.position, count);
        long value = 0;
        position += 8 * count;

        if (bytes.length == 1)
            value = (bytes[0] & 0xFF);
        else if (bytes.length == 2)
            value = (int) (ByteConverter2.unpackShortBE(bytes, 0) & 0xFFFF);
        else if (bytes.length == 3)
            value = ((bytes[0] & 0xFF) << 16) | ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
        else if (bytes.length == 4)
            value = ByteConverter2.unpackIntBE(bytes, 0) & 0xFFFFFFFFL;

        if (bytes.length >= 5) {
            ArrayUtils2.reverse(ArrayUtils2.wrap(bytes));
            for (int i = 0; i < count; i++)
                value += (bytes[i] & 0xFF) * TypeHelper.toInt64(Double.valueOf(MathOps.pow(256.0, i)), 14);
        }

        header.setIndex(index);
        header.setCount(count);
        header.setOffset(value);

        return value;
    }

    /**
     * The header byte is the index shifted left by four plus the count, so a count above 15 would
     * spill into the index nibble, and a count above 8 exceeds the eight offset bytes. The first
     * count bytes of the offset's eight-byte form are reversed and placed after the header. All
     * (count+1)*8 bits then go to the writer one by one.
     */
    public final void writeNumber(IndexEntry value) {
        int headerByte = ((value.getIndex() << 4) + value.getCount());
        BitArray2 headerBits = new BitArray2(BitConverter2.getBytesInt32(headerByte));

        byte readByteBits = ByteConverter2.readByteBits(headerBits, 0);
        BitArray2 offsetBits = new BitArray2(BitConverter2.getBytesInt64(value.getOffset()));

        byte[] offsetBytes = ByteConverter2.readBytesFromBits(offsetBits, 0, TypeHelper.toInt32(MathOps.round(DecimalValue.divide(TypeHelper.toDecimal(Long.valueOf(offsetBits.getLength()), 11), TypeHelper.toDecimal(Integer.valueOf(8), 9)).copy()), 15));

        byte[] tmpBuf = new byte[value.getCount()];
        for (int i = 0; i < value.getCount(); ++i)
            tmpBuf[i] = offsetBytes[i];

        ArrayUtils2.reverse(ArrayUtils2.wrap(tmpBuf));
        BitVector offsetVector = new BitVector(tmpBuf);
        BitVector headerVector = new BitVector(BitConverter2.getBytesInt16((short) (readByteBits & 0xFF)));
        BitVector resultVector = new BitVector((value.getCount() + 1) * 8);

        for (int i = 0; i < 8; ++i) {
            resultVector.set(i, headerVector.get(i));
        }
        int z = 8;
        for (int i = 0; i < (value.getCount() * 8); ++i) {
            resultVector.set(z, offsetVector.get(i));
            z += 1;
        }

        for (int i = 0; i < resultVector.getCount(); ++i) {
            getWriter().writeBit(resultVector.get(i));
        }

        // Replaces the codec's bit array with a copy of the writer's bits, so later reads see what
        // was written.
        this.bits = getWriter().copyBits();
    }


    /**
     * Sets count to one plus the index of the last nonzero byte in the offset's eight-byte form.
     * An offset of 0 therefore writes only the header byte, and a negative offset uses all eight
     * bytes.
     */
    public final void writeNumberWithTag(int index, long offset) {
        int cnt = 0;
        byte[] offBytes = BitConverter2.getBytesInt64(offset);
        for (int i = offBytes.length - 1; i >= 0; i--) {
            if ((offBytes[i] & 0xFF) > 0) {
                cnt = i + 1;
                break;
            }
        }

        IndexEntry indexEntry = new IndexEntry();
        indexEntry.setIndex(index);
        indexEntry.setCount(cnt);
        indexEntry.setOffset(offset);
        writeNumber(indexEntry);
    }
}
