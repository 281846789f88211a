/*
 * Rebuilds an uncompressed 'hdmx' table by copying the 8-byte header, then writing each device
 * record's pixel size and maximum width followed by one width byte per glyph. Each width is
 * predicted from the glyph's hmtx advance width scaled to the record's pixel size, then corrected
 * by a signed delta read from a bit stream that follows the record headers. The result must fill
 * the computed length exactly.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.types.InstanceFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Decoder of the compressed 'hdmx' table.
 */
public class HdmxTable {

    static {
        // Registers DeviceRecord with TypeHelper when the class loads, before decode asks
        // TypeHelper.getType for it to build the records array.
        TypeHelper.registerFactory(DeviceRecord.class, new InstanceFactory() {
            public DeviceRecord newInstance() {
                return new DeviceRecord();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
    }

    public static byte[] decode(HmtxTable hmtx, byte[] data, int glyphCount, int unitsPerEm) {
        BigEndianReader reader = new BigEndianReader(data);
        // Skips the first 16-bit field; with the count and the 32-bit field after it, this makes
        // up the 8 header bytes that are later copied verbatim into the output.
        reader.readUInt16();
        int recordCount = reader.readUInt16();
        reader.readUInt32();

        DeviceRecord[] records = (DeviceRecord[]) ArrayUtils2.unbox(
                ArrayUtils2.createInstance(TypeHelper.getType(DeviceRecord.class), recordCount & 0xFFFF));

        for (int i = 0; i < (recordCount & 0xFFFF); i++) {
            records[i] = new DeviceRecord();
            records[i].pixelSize = reader.readByte();
            records[i].maxWidth = reader.readByte();
        }

        // Delta bits begin right after the last pixelSize/maxWidth pair, where the byte reader
        // stopped.
        BitReader bitReader = new BitReader(data, true);
        bitReader.setPosition(reader.getPosition());

        // Record size is glyphCount plus the two header bytes, rounded up to a multiple of four;
        // for 5 glyphs, (5 + 2 + 3) & ~3 = 8, leaving one zero padding byte.
        int decodedRecordSize = ((glyphCount & 0xFFFF) + 2 + 4 - 1) & ~(4 - 1);
        byte[] decoded = new byte[8 + (records.length * decodedRecordSize)];

        int pos = 0;
        for (; pos < 8; pos++) decoded[pos] = data[pos];

        for (DeviceRecord record : records) {
            decoded[pos] = record.pixelSize;
            decoded[pos + 1] = record.maxWidth;
            pos += 2;

            for (int g = 0; g < (glyphCount & 0xFFFF); g++) {
                // Scales the advance width to pixels in 64ths with rounding terms: pixelSize 12,
                // advance 1000 and unitsPerEm 2048 give (768000 + 1024) / 2048 = 375.5, then
                // (375.5 + 32) / 64 ≈ 6.37 before conversion to int.
                int width = TypeHelper.toInt32((((64.0 * (record.pixelSize & 0xFF) * (hmtx.getAdvanceWidth(g) & 0xFFFF) + (unitsPerEm & 0xFFFF) / 2.0) / (unitsPerEm & 0xFFFF)) + 32.0) / 64.0);
                // The delta is added to the prediction and the sum is stored as a byte, so only
                // its low eight bits are kept.
                decoded[pos + g] = (byte) (width + readDeltaRun(bitReader));
            }

            // Moves past the widths and any padding; pos was already advanced by 2 for the record
            // header.
            pos += decodedRecordSize - 2;
        }

        if (pos != decoded.length)
            throw new InvalidOperationException2("Incorrect length of output data in 'hdmx' decoder");
        return decoded;
    }

    // Counts set bits up to the first clear one; a following clear bit makes a non-zero count negative.
    private static byte readDeltaRun(BitReader bitReader) {
        // Example: bits 1,1,0 then 0 give -2; bits 1,1,0 then 1 give 2; a lone 0 gives 0 and no
        // sign bit is read.
        byte result = 0;

        while (bitReader.readBit())
            result++;

        if (result != 0 && !bitReader.readBit())
            result *= -1;

        return result;
    }

    /**
     * Holds one record's two header bytes; equals compares both bytes, and copy, clone, Clone and
     * CloneTo all copy both fields into a DeviceRecord.
     */
    private static class DeviceRecord extends TypedBase implements Cloneable {
        public byte pixelSize;
        public byte maxWidth;

        public DeviceRecord() {}

        public void copyInto(DeviceRecord copy) {
            copy.pixelSize = this.pixelSize;
            copy.maxWidth = this.maxWidth;
        }

        public DeviceRecord copy() {
            DeviceRecord memberwiseClone = new DeviceRecord();
            copyInto(memberwiseClone);
            return memberwiseClone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isSameAs(DeviceRecord other) {
            return other.pixelSize == this.pixelSize && other.maxWidth == this.maxWidth;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof DeviceRecord))
                return false;
            return this.isSameAs((DeviceRecord) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyInto((DeviceRecord) target);
        }
    }
}
