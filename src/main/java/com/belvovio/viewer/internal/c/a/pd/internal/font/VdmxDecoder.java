/*
 * Expands a compactly encoded VDMX table into a plain fixed-record layout. decode reads the
 * header, ratio records and offsets byte by byte. For each group it then reads a byte-aligned
 * header followed by bit-packed deltas, rebuilding each entry's pel height, yMax and yMin. The
 * byte reader and bit reader work on the same array and hand their position back and forth around
 * each group's entries. The input must be consumed exactly, after which encode writes records
 * whose total length it computes in advance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class VdmxDecoder {
    public static byte[] decode(byte[] data) {
        final ByteReader reader = new ByteReader(data);
        // The header is three unsigned shorts: version, group count and ratio count; the counts
        // are masked to 16 bits where they are used.
        final int version = reader.readUShort();
        final int numRecs = reader.readUShort();
        final int numRatios = reader.readUShort();
        final VdmxRatio[] ratios = new VdmxRatio[numRatios & 0xFFFF];
        for (int i = 0; i < (numRatios & 0xFFFF); ++i) {
            ratios[i] = new VdmxRatio();
            ratios[i].charSet = reader.readByte();
            ratios[i].xRatio = reader.readByte();
            ratios[i].yStartRatio = reader.readByte();
            ratios[i].yEndRatio = reader.readByte();
        }
        // Offsets are read here and passed to encode unchanged.
        final int[] offsets = new int[numRatios & 0xFFFF];
        for (int i = 0; i < (numRatios & 0xFFFF); ++i) {
            offsets[i] = reader.readUShort();
        }
        final VdmxGroup[] groups = new VdmxGroup[numRecs & 0xFFFF];
        // Reads the same input array as the byte reader, and only its position is synchronized,
        // before and after each group's entries.
        final BitReader breader = new BitReader(data, true);
        for (int i = 0; i < (numRecs & 0xFFFF); ++i) {
            final VdmxGroup group = new VdmxGroup();
            group.entryCount = reader.readUShort();
            groups[i] = group;
            // These two ratios are not stored; they only predict yMax and yMin for every entry of
            // the group.
            final short yPelHeightToYMaxZRatio = reader.readShort();
            final short yPelHeightToYMinZRatio = reader.readShort();
            // Entries start where the group header ends and are read bit by bit.
            breader.setPosition(reader.getPosition());
            // Heights start at 8 and grow by 1 per entry plus the decoded delta; e.g. deltas 0, 0,
            // 2 give heights 8, 9, 12.
            int yPelHeight = 8;
            group.entries = new VdmxEntry[group.entryCount];
            for (int i2 = 0; i2 < (group.entryCount & 0xFFFF); ++i2) {
                final byte gYPelHeightZDelta = readDelta(breader);
                final byte yMaxDelta = readDelta(breader);
                final byte yMinDelta = readDelta(breader);
                yPelHeight += gYPelHeightZDelta;
                // Multiplies by a ratio scaled by 2048 and adds 1024 to round; e.g. height 8 and
                // ratio 512 give (4096+1024)/2048 = 2.5, truncated to 2. yMin is negated before
                // the cast, so the same inputs give -2.
                final int yMax = (int)(((double)yPelHeight * yPelHeightToYMaxZRatio + 1024.0) / 2048.0);
                final int yMin = (int)(-((double)yPelHeight * yPelHeightToYMinZRatio + 1024.0) / 2048.0);
                group.entries[i2] = new VdmxEntry();
                group.entries[i2].yPelHeight = yPelHeight;
                // The decoded deltas correct the predicted extents, and the results are narrowed
                // to short.
                group.entries[i2].yMax = (short)(yMax + yMaxDelta);
                group.entries[i2].yMin = (short)(yMin + yMinDelta);
                // Start and end sizes become the first and last heights, narrowed to byte.
                if (i2 == 0) {
                    group.startSize = (byte)yPelHeight;
                }
                group.endSize = (byte)yPelHeight;
                ++yPelHeight;
            }
            // Hands the position back so the next group header is read after this group's bits.
            reader.setPosition(breader.getPosition());
        }
        // Leftover or overrun bytes make the table invalid.
        if (reader.getPosition() != data.length) {
            throw new InvalidOperationException2("Incorrect length of 'VDMX' table");
        }
        return encode(version, ratios, offsets, groups);
    }

    private static byte[] encode(int version, VdmxRatio[] ratios, int[] offsets, VdmxGroup[] groups) {
        if ((version & 0xFFFF) != 0 && (version & 0xFFFF) != 1) {
            throw new ArgumentException3("Version of 'VDMX' table is incorrect");
        }
        // Length is 6 header bytes, 4 per ratio, 2 per offset, 4 per group header and 6 per entry;
        // e.g. one ratio, one offset and one group of 3 entries need 6+4+2+4+18 = 34 bytes.
        int length = 6;
        length += 4 * ratios.length;
        length += 2 * offsets.length;
        length += 4 * groups.length;
        for (int i = 0; i < groups.length; ++i) {
            length += ArrayUtil.asArray((Object) groups[i].entries).getLength() * 6;
        }
        final byte[] data = new byte[length];
        final ByteWriter writer = new ByteWriter(data);
        writer.writeUnsignedShort(version);
        // The group and ratio counts come from the array lengths, not from the decoded header.
        writer.writeUnsignedShort(groups.length);
        writer.writeUnsignedShort(ratios.length);
        for (int i = 0; i < ratios.length; ++i) {
            final VdmxRatio ratio = ratios[i].copy();
            writer.writeByte(ratio.charSet);
            writer.writeByte(ratio.xRatio);
            writer.writeByte(ratio.yStartRatio);
            writer.writeByte(ratio.yEndRatio);
        }
        for (int i = 0; i < offsets.length; ++i) {
            writer.writeUnsignedShort(offsets[i]);
        }
        for (int i = 0; i < groups.length; ++i) {
            final VdmxGroup record = groups[i];
            writer.writeUnsignedShort(record.entryCount);
            // Start and end sizes take the place of the two 16-bit ratios of the input, so the
            // group header shrinks from 6 to 4 bytes.
            writer.writeByte(record.startSize);
            writer.writeByte(record.endSize);
            for (int j = 0; j < ArrayUtil.asArray((Object) record.entries).getLength(); ++j) {
                final VdmxEntry entry = record.entries[j].copy();
                writer.writeUnsignedShort(entry.yPelHeight);
                writer.writeShort(entry.yMax);
                writer.writeShort(entry.yMin);
            }
        }
        // Checks that the precomputed length matches what was written.
        DebugLog.assertTrue(writer.getPosition() == data.length, "Incorrect length of output data in 'VDMX' decoder");
        return data;
    }

    /**
     * Reads a unary count of 1 bits ended by a 0 bit, then, for a non-zero count, a sign bit where
     * 0 means negative; e.g. bits 1 1 0 0 give -2, and a single 0 bit gives 0 with no sign bit
     * read.
     */
    private static byte readDelta(BitReader reader) {
        byte delta;
        for (delta = 0; reader.readBit(); ++delta) {}
        if (delta != 0 && !reader.readBit()) {
            delta *= -1;
        }
        return delta;
    }

    /**
     * Group header in the output layout; Size is its byte count.
     */
    private static class VdmxGroup {
        public static final int Size = 4;
        public int entryCount;
        public byte startSize;
        public byte endSize;
        public VdmxEntry[] entries;
    }

    /**
     * One output entry; Size is its byte count, and equality compares all three fields.
     */
    private static class VdmxEntry extends CloneableBase
    {
        public static final int Size = 6;
        public int yPelHeight;
        public short yMax;
        public short yMin;

        public VdmxEntry() {}

        public void copyTo(VdmxEntry target) {
            target.yPelHeight = this.yPelHeight;
            target.yMax = this.yMax;
            target.yMin = this.yMin;
        }

        public VdmxEntry copy() {
            final VdmxEntry target = new VdmxEntry();
            this.copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean matches(VdmxEntry other) {
            return other.yPelHeight == this.yPelHeight && other.yMax == this.yMax && other.yMin == this.yMin;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            // With assertions enabled, a null argument fails the assert before this check is
            // reached.
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof VdmxEntry)) {
                return false;
            }
            return this.matches((VdmxEntry) obj);
        }

        /**
         * Calls equals on the first argument, so that argument must not be null.
         */
        public static boolean areEqual(VdmxEntry obj1, VdmxEntry obj2) {
            return obj1.equals(obj2);
        }

        /**
         * Clone and clone both return a field-by-field copy.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object o) {
            this.copyTo((VdmxEntry) o);
        }
    }

    /**
     * One ratio record, copied byte for byte into the output; equality compares all four fields.
     */
    private static class VdmxRatio extends CloneableBase
    {
        public static final int Size = 4;
        public byte charSet;
        public byte xRatio;
        public byte yStartRatio;
        public byte yEndRatio;

        public VdmxRatio() {}

        public void copyTo(VdmxRatio ret) {
            ret.charSet = this.charSet;
            ret.xRatio = this.xRatio;
            ret.yStartRatio = this.yStartRatio;
            ret.yEndRatio = this.yEndRatio;
        }

        public VdmxRatio copy() {
            final VdmxRatio ret = new VdmxRatio();
            this.copyTo(ret);
            return ret;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean matches(VdmxRatio other) {
            return other.charSet == this.charSet && other.xRatio == this.xRatio && other.yStartRatio == this.yStartRatio && other.yEndRatio == this.yEndRatio;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof VdmxRatio)) {
                return false;
            }
            return this.matches((VdmxRatio) obj);
        }

        public static boolean areEqual(VdmxRatio obj1, VdmxRatio obj2) {
            return obj1.equals(obj2);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object o) {
            this.copyTo((VdmxRatio) o);
        }
    }
}
