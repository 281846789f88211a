/*
 * Expands a compact, bit-packed form of a VDMX table into the standard byte layout. decode reads
 * the header, ratio ranges and offsets with a BigEndianReader, then for each group moves an
 * LSB-first BitReader over the same bytes to unpack the records, passing the byte position back
 * and forth between the two readers. Each record is rebuilt from three signed unary deltas: a
 * height step and corrections to yMax and yMin values predicted from two scale factors in the
 * group header. serialize then writes the plain table with 6 bytes per record.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class VdmxTable {

    /**
     * Input must be fully consumed: an InvalidOperationException2 follows if bytes remain after
     * the last group, while running off the end surfaces as an index exception from the readers.
     */
    public static byte[] decode(byte[] bytes) {
        BigEndianReader reader = new BigEndianReader(bytes);
        int version = reader.readUInt16();
        int numRecs = reader.readUInt16();
        int numRatios = reader.readUInt16();

        // numRatios is already 0 to 65535 from readUInt16; each slot is filled with a fresh
        // RatioRange holding the four ratio bytes as read.
        RatioRange[] ratioRanges = (RatioRange[]) ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(RatioRange.class), numRatios & 0xFFFF));
        for (int i = 0; i < (numRatios & 0xFFFF); i++) {
            ratioRanges[i] = new RatioRange();
            ratioRanges[i].charSet = reader.readByte();
            ratioRanges[i].xRatio = reader.readByte();
            ratioRanges[i].yStartRatio = reader.readByte();
            ratioRanges[i].yEndRatio = reader.readByte();
        }

        int[] offsets = new int[numRatios & 0xFFFF];
        for (int i = 0; i < (numRatios & 0xFFFF); i++) {
            offsets[i] = reader.readUInt16();
        }

        // One BitReader serves all groups; setPosition before each group resets its bit index, so
        // every group's records start on a byte boundary.
        VdmxGroup[] groups = new VdmxGroup[numRecs & 0xFFFF];
        BitReader bits = new BitReader(bytes, true);

        for (int i = 0; i < (numRecs & 0xFFFF); i++) {
            VdmxGroup group = new VdmxGroup();
            group.recordCount = reader.readUInt16();
            groups[i] = group;
            // In this packed form the two shorts after the count are scale factors for predicting
            // yMax and yMin, endSize first; the group's own start and end sizes come from the
            // decoded heights below.
            short endSize = reader.readInt16();
            short startSize = reader.readInt16();

            bits.setPosition(reader.getPosition());
            group.records = (VdmxRecord[]) ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(VdmxRecord.class), group.recordCount));

            // Heights are delta-coded: the first record's height is 8 plus its delta, and each
            // later one is the previous height plus one plus its delta, so a delta of 0 means
            // consecutive heights.
            int prevSize = 8;
            for (int j = 0; j < (group.recordCount & 0xFFFF); j++) {
                // The three deltas are read in this order for each record, and the bit stream runs
                // on across records without byte alignment.
                byte szDelta = readSignedRun(bits);
                byte yMaxDelta = readSignedRun(bits);
                byte yMinDelta = readSignedRun(bits);

                int newSize = prevSize + szDelta;
                // Predicted extents scale the height by the header factor over 2048, with 1024
                // added before dividing. For example height 8 with endSize 128 gives (1024 + 1024)
                // / 2048 = 1.0 for yMax, and startSize 128 gives -1.0 for yMin, before the deltas
                // are added.
                int yMax = TypeHelper.castToInt32(((double) newSize * endSize + 1024.0) / 2048.0);
                int yMin = TypeHelper.castToInt32(-((double) newSize * startSize + 1024.0) / 2048.0);

                group.records[j] = new VdmxRecord();
                group.records[j].yPelHeight = newSize & 0xFFFF;
                // The sum is narrowed to short, the width serialize writes it with.
                group.records[j].yMax = (short) (yMax + yMaxDelta);
                group.records[j].yMin = (short) (yMin + yMinDelta);

                // startSize and endSize are the first and last decoded heights, narrowed to a
                // byte.
                if (j == 0) {
                    group.startSize = (byte) newSize;
                }
                group.endSize = (byte) newSize;

                prevSize = newSize + 1;
            }

            // bits.getPosition is already past the byte holding the group's last bit, so unused
            // high bits there are skipped and the reader resumes at the next group header.
            reader.setPosition(bits.getPosition());
        }

        if (reader.getPosition() != bytes.length) {
            throw new InvalidOperationException2("Incorrect length of 'VDMX' table");
        }
        return serialize(version, ratioRanges, offsets, groups);
    }

    private static byte[] serialize(int version, RatioRange[] ratioRanges, int[] offsets, VdmxGroup[] groups) {
        // Only versions 0 and 1 are accepted; since this runs after parsing, a bad version is
        // reported only once the whole body has decoded.
        if ((version & 0xFFFF) != 0 && (version & 0xFFFF) != 1) {
            throw new ArgumentException2("Version of 'VDMX' table is incorrect");
        }

        // 6 header bytes, 4 per ratio range, 2 per offset and 4 per group header, then 6 per
        // record below; one ratio and one group of 3 records gives 6 + 4 + 2 + 4 + 18 = 34 bytes.
        int size = 6 + 4 * ratioRanges.length + 2 * offsets.length + 4 * groups.length;
        for (int i = 0; i < groups.length; i++) {
            size += groups[i].records.length * 6;
        }

        byte[] result = new byte[size];
        BigEndianWriter writer = new BigEndianWriter(result);

        writer.writeUInt16(version);
        // numRecs and numRatios are written from the array lengths, which equal the counts read in
        // decode.
        writer.writeUInt16(groups.length & 0xFFFF);
        writer.writeUInt16(ratioRanges.length & 0xFFFF);

        for (int i = 0; i < ratioRanges.length; i++) {
            RatioRange ratioRange = ratioRanges[i].copy();
            writer.writeByte(ratioRange.charSet);
            writer.writeByte(ratioRange.xRatio);
            writer.writeByte(ratioRange.yStartRatio);
            writer.writeByte(ratioRange.yEndRatio);
        }

        // Offsets are written back exactly as read from the packed input.
        for (int i = 0; i < offsets.length; i++) {
            writer.writeUInt16(offsets[i]);
        }

        for (int i = 0; i < groups.length; i++) {
            VdmxGroup group = groups[i];

            // Group header is the record count followed by the first and last heights as single
            // bytes, the 4 bytes counted in size.
            writer.writeUInt16(group.recordCount);
            writer.writeByte(group.startSize);
            writer.writeByte(group.endSize);
            for (int j = 0; j < group.records.length; j++) {
                VdmxRecord record = groups[i].records[j].copy();
                writer.writeUInt16(record.yPelHeight);
                writer.writeInt16(record.yMax);
                writer.writeInt16(record.yMin);
            }
        }
        return result;
    }

    // Reads a run of set bits as a magnitude, followed by a sign bit when the magnitude is non-zero
    private static byte readSignedRun(BitReader bits) {
        // Example: bits 1,1,0,1 give +2, bits 1,1,0,0 give -2, and a lone 0 gives 0 with no sign
        // bit read.
        byte runLength = 0;
        while (bits.readBit()) {
            runLength++;
        }
        if (runLength != 0 && !bits.readBit()) {
            runLength *= -1;
        }
        return runLength;
    }

    private static class VdmxGroup {

        public int recordCount;
        public byte startSize;
        public byte endSize;
        public VdmxRecord[] records;
    }

    private static class VdmxRecord extends TypedBase implements Cloneable {
        // <summary>
        // Vertical pixels for this group
        // </summary>
        public int yPelHeight;

        // <summary>
        // The maximum value (in pels) for this group
        // </summary>
        public short yMax;

        // <summary>
        // The minimum value (in pels) for this group
        // </summary>
        public short yMin;


        /**
         * Copies all three fields into obj; copy, clone, Clone and CloneTo all build on this.
         */
        public void copyTo(VdmxRecord obj) {
            obj.yPelHeight = yPelHeight;
            obj.yMax = yMax;
            obj.yMin = yMin;
        }

        public VdmxRecord copy() {
            VdmxRecord obj = new VdmxRecord();
            copyTo(obj);
            return obj;
        }

        public Object clone() {
            return copy();
        }

        private boolean valuesEqual(VdmxRecord obj) {
            return (obj.yPelHeight == yPelHeight && obj.yMax == yMax && obj.yMin == yMin);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (!(obj instanceof VdmxRecord)) {
                return false;
            }

            return valuesEqual((VdmxRecord) obj);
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
        public void CloneTo(Object obj) {
            copyTo((VdmxRecord) obj);
        }
    }

    private static class RatioRange extends TypedBase implements Cloneable {

        // <summary>
        // Character set
        // </summary>
        public byte charSet;

        // <summary>
        // Value to use for x-Ratio
        // </summary>
        public byte xRatio;

        // <summary>
        // Starting y-Ratio value
        // </summary>
        public byte yStartRatio;

        // <summary>
        // Ending y-Ratio value
        // </summary>
        public byte yEndRatio;


        /**
         * Same field-by-field copy as VdmxRecord, over the four ratio bytes.
         */
        public void copyTo(RatioRange obj) {
            obj.charSet = charSet;
            obj.xRatio = xRatio;
            obj.yStartRatio = yStartRatio;
            obj.yEndRatio = yEndRatio;
        }

        public RatioRange copy() {
            RatioRange obj = new RatioRange();
            copyTo(obj);
            return obj;
        }

        public Object clone() {
            return copy();
        }

        private boolean valuesEqual(RatioRange obj) {
            return (obj.charSet == charSet && obj.xRatio == xRatio && obj.yStartRatio == yStartRatio && obj.yEndRatio == yEndRatio);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (!(obj instanceof RatioRange)) {
                return false;
            }

            return valuesEqual((RatioRange) obj);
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
        public void CloneTo(Object obj) {
            copyTo((RatioRange) obj);
        }
    }

    // Registers factories for the struct types used by this table
    static {
        TypeHelper.register(RatioRange.class, new Provider2() {
            // Returns a new RatioRange with all fields zero; get delegates to it.
            public RatioRange copy() {
                return new RatioRange();
            }

            @Override
            public Object get() {
                return copy();
            }
        });
        TypeHelper.register(VdmxRecord.class, new Provider2() {
            public VdmxRecord copy() {
                return new VdmxRecord();
            }

            @Override
            public Object get() {
                return copy();
            }
        });
    }
}
