package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.rendering.core.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.rendering.core.runtime.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.rendering.core.runtime.support.types.InstanceFactory;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Table 'VDMX'.
 */
class VdmxTable {
    // Registers factories so that arrays of the value types can be created.
    static {
        TypeUtil.registerFactory(RatioRange.class, new InstanceFactory() {
            public RatioRange createRatioRange() {
                return new RatioRange();
            }

            @Override
            public Object createInstance() {
                return createRatioRange();
            }
        });
        TypeUtil.registerFactory(VdmxEntry.class, new InstanceFactory() {
            public VdmxEntry createEntry() {
                return new VdmxEntry();
            }

            @Override
            public Object createInstance() {
                return createEntry();
            }
        });
    }

    /**
     * Decodes the table and encodes it again.
     *
     * @param data The 'VDMX' table data.
     * @return The encoded table data.
     */
    public static byte[] decode(byte[] data) {
        // Reads the delta-coded table and rebuilds each group's entries. Writes a form where each
        // group carries yMax and yMin in place of the two ratios. Throws if the input is not
        // consumed exactly.
        BinaryReader reader = new BinaryReader(data);
        int version = reader.readUInt16();
        int numRecs = reader.readUInt16();
        int numRatios = reader.readUInt16();

        RatioRange[] ratRanges =
                (RatioRange[])
                        (RatioRange[])
                                SystemArray.createView(
                                        SystemArray.createArray(
                                                TypeUtil.typeOf(RatioRange.class),
                                                TypeUtil.toUInt16(numRatios, 8)));

        // Each ratio range is four single bytes.
        for (int i = 0; i < com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUInt16(numRatios, 8); i++) {
            ratRanges[i] = new RatioRange();
            ratRanges[i].charSet = reader.readByte();
            ratRanges[i].xRatio = reader.readByte();
            ratRanges[i].yStartRatio = reader.readByte();
            ratRanges[i].yEndRatio = reader.readByte();
        }

        // One 16-bit offset per ratio range, passed through as read.
        int[] offsets = new int[com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUInt16(numRatios, 8)];

        for (int i = 0; i < com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUInt16(numRatios, 8); i++) {
            offsets[i] = reader.readUInt16();
        }

        VdmxGroup[] vdmxGroups = new VdmxGroup[com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUInt16(numRecs, 8)];
        // The bit reader works over the same array, and positions are handed between the two
        // readers for each group, so the read order below must stay as is.
        BitReader bitReader = new BitReader(data, true);

        for (int i = 0; i < com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUInt16(numRecs, 8); i++) {
            VdmxGroup g = new VdmxGroup();
            // height is the number of entries in this group.
            g.height = reader.readUInt16();
            vdmxGroups[i] = g;
            // The two ratios only scale the offsets below and are not written out.
            short xRatio = reader.readInt16();
            short yRatio = reader.readInt16();
            bitReader.setPosition(reader.getPosition());
            g.entries = (VdmxEntry[]) (VdmxEntry[])
                    SystemArray.createView(
                            SystemArray.createArray(
                                    TypeUtil.typeOf(VdmxEntry.class),
                                    g.height));

            // Heights are coded as gaps: each one is its delta plus the previous height plus one,
            // with 8 as the start. Deltas 0, 0, 2 give heights 8, 9, 12.
            int prevHeight = 8;

            for (int j = 0; j < com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUInt16(g.height, 8); j++) {
                // Three deltas per entry, in this order: height, x offset, y offset.
                byte dHeight = readByteDelta(bitReader);
                byte dxHeight = readByteDelta(bitReader);
                byte dyHeight = readByteDelta(bitReader);
                int dHeightCurrent = dHeight + prevHeight;

                // Scales the height by xRatio over 2048, adding 1024 before the division; height 8
                // with xRatio 128 gives 1.0.
                int pixelWidth =
                        com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(
                                ((double) dHeightCurrent * xRatio + 1024.0) / 2048.0,
                                14
                        );

                // Same scaling by yRatio but negated; height 8 with yRatio -384 gives 1.0.
                int pixelHeight =
                        com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(
                                -((double) dHeightCurrent * yRatio + 1024.0) / 2048.0,
                                14
                        );

                VdmxEntry e1 = new VdmxEntry();
                g.entries[j] = e1;
                g.entries[j].pixelHeight = TypeUtil.toUInt16(dHeightCurrent, 9);

                // The scaled value is corrected by its delta and narrowed to 16 bits.
                g.entries[j].xOffset =
                        (short) (
                                pixelWidth
                                        + dxHeight
                        );

                g.entries[j].yOffset =
                        (short) (
                                pixelHeight
                                        + dyHeight
                        );

                // yMax comes from the first entry and yMin from the last, both narrowed to a byte.
                // A group with no entries leaves both 0.
                if (j == 0) {
                    g.yMax = (byte) dHeightCurrent;
                }

                g.yMin = (byte) dHeightCurrent;
                prevHeight = dHeightCurrent + 1;
            }

            // Hands the position back so the next group header is read after this group's bits.
            reader.setPosition(bitReader.getPosition());
        }

        // Trailing bytes cause a format error.
        if (reader.getPosition() != data.length) {
            throw new ImageFormatException("Incorrect length of 'VDMX' table");
        }

        return encode(version, ratRanges, offsets, vdmxGroups);
    }

    /**
     * Encodes table.
     *
     * @param version   The version.
     * @param ratRanges The ratio ranges.
     * @param offsets   The offsets.
     * @param groups    The groups.
     * @return The encoded data.
     */
    private static byte[] encode(int version, RatioRange[] ratRanges, int[] offsets, VdmxGroup[] groups) {
        // The version is checked only here, after the whole input has been decoded; only 0 and 1
        // pass.
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUInt16(version, 8) != 0 && com.belvovio.viewer.internal.chart.area.render.TypeUtil.toUInt16(version, 8) != 1) {
            throw new ArgumentException(
                    "Version of 'VDMX' table is incorrect"
            );
        }

        // Output size is 6 header bytes, 4 per ratio range, 2 per offset, 4 per group header and 6
        // per entry. One ratio, one offset and one group of two entries need 6+4+2+4+12 = 28
        // bytes.
        int index = 6;
        index += 4 * ratRanges.length;
        index += 2 * offsets.length;
        index += 4 * groups.length;

        for (int i = 0; i < groups.length; i++) {
            index += 6 * groups[i].entries.length;
        }

        byte[] newData = new byte[index];
        index = 6;

        ByteWriter writer = new ByteWriter(newData);
        // Fields are written in the order the size above assumes, so both must change together.
        writer.writeUnsignedShort(version);
        // Record and ratio counts come from the array lengths, not from the decoded header.
        writer.writeUnsignedShort(TypeUtil.toUInt16(groups.length, 9));
        writer.writeUnsignedShort(TypeUtil.toUInt16(ratRanges.length, 9));

        for (int i = 0; i < ratRanges.length; i++) {
            RatioRange r = ratRanges[i].copy();
            writer.writeByte(r.charSet);
            writer.writeByte(r.xRatio);
            writer.writeByte(r.yStartRatio);
            writer.writeByte(r.yEndRatio);
        }

        for (int i = 0; i < offsets.length; i++) {
            writer.writeUnsignedShort(offsets[i]);
        }

        for (int i = 0; i < groups.length; i++) {
            VdmxGroup g = groups[i];
            // Group header: entry count, then yMax and yMin as single bytes.
            writer.writeUnsignedShort(g.height);
            writer.writeByte(g.yMax);
            writer.writeByte(g.yMin);

            for (int j = 0; j < g.entries.length; j++) {
                VdmxEntry e = groups[i].entries[j].copy();
                writer.writeUnsignedShort(e.pixelHeight);
                writer.writeShort(e.xOffset);
                writer.writeShort(e.yOffset);
            }
        }

        return newData;
    }

    /**
     * Reads delta (difference) from bit stream.
     *
     * @param reader The bit reader.
     * @return The delta.
     */
    private static byte readByteDelta(BitReader reader) {
        // Unary code: count leading 1 bits up to the first 0, and a non-zero count is followed by
        // a sign bit, 1 for positive and 0 for negative. Bits 1 1 0 1 give 2, bits 1 0 0 give -1,
        // and a single 0 bit gives 0 with no sign bit.
        byte count = 0;

        while (reader.readBit()) {
            count++;
        }

        if (count == 0) {
            return count;
        }

        if (!reader.readBit()) {
            count *= -1;
        }

        return count;
    }

    /**
     * VDMX ratio range.
     */
    private static class RatioRange extends AbstractValueProvider {
        /**
         * Character set.
         */
        public byte charSet;

        /**
         * Width ratio.
         */
        public byte xRatio;

        /**
         * Starting Y Pel Ratio.
         */
        public byte yStartRatio;

        /**
         * Ending Y Pel Ratio.
         */
        public byte yEndRatio;

        public RatioRange() {
        }

        /**
         * Copies values of the entry to the specified copy.
         *
         * @param copy Instance of the {@link RatioRange} that receives this values.
         */
        public void copyTo(RatioRange copy) {
            copy.charSet = charSet;
            copy.xRatio = xRatio;
            copy.yStartRatio = yStartRatio;
            copy.yEndRatio = yEndRatio;
        }

        /**
         * Creates a new instance of the {@link RatioRange} with the same values.
         *
         * @return The value copy.
         */
        public RatioRange copy() {
            RatioRange copy = new RatioRange();
            this.copyTo(copy);
            return copy;
        }

        /**
         * Gets a copy of the value.
         *
         * @return The value copy.
         */
        @Override
        public Object Clone()
        {
            // Clone and clone both return an independent copy with the same four fields.
            return copy();
        }

        /**
         * Compares current instance with another object.
         *
         * @param comparand The comparand.
         * @return {@code true} if objects are equal, otherwise {@code false}.
         */
        private boolean isEqualTo(RatioRange comparand) {
            // Equality compares all four bytes.
            return comparand.charSet == charSet
                    && comparand.xRatio == xRatio
                    && comparand.yStartRatio == yStartRatio
                    && comparand.yEndRatio == yEndRatio;
        }

        /**
         * Determines whether this {@link RatioRange} has the same value as a specified {@link Object}.
         *
         * @param comparand The comparand.
         * @return {@code true} if the Object parameter is an RatioRange
         *     object and has the same value as this object; otherwise, false.
         */
        @Override
        public boolean equals(Object comparand) {
            if (ObjectUtils.referenceEquals(null, comparand)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, comparand)) {
                return true;
            }

            if (!(comparand instanceof RatioRange)) {
                return false;
            }

            RatioRange otherRange = (RatioRange) comparand;

            return isEqualTo(otherRange);
        }

        @Override
        public Object clone() {
            return copy();
        }
    }

    /**
     * VDMX group.
     */
    private static class VdmxGroup {
        /**
         * Group height.
         */
        public int height;

        /**
         * Max Y.
         */
        public byte yMax;

        /**
         * Min Y.
         */
        public byte yMin;

        /**
         * The entries.
         */
        public VdmxEntry[] entries;
    }

    /**
     * VDMX entry.
     */
    private static class VdmxEntry extends AbstractValueProvider {
        /**
         * Pixel height.
         */
        public int pixelHeight;

        /**
         * X offset.
         */
        public short xOffset;

        /**
         * Y offset.
         */
        public short yOffset;

        public VdmxEntry() {
        }

        /**
         * Copies values of the entry to the specified copy.
         *
         * @param copy Instance of the {@link VdmxEntry} that receives this values.
         */
        public void copyTo(VdmxEntry copy) {
            copy.pixelHeight = pixelHeight;
            copy.xOffset = xOffset;
            copy.yOffset = yOffset;
        }

        /**
         * Creates a new instance of the {@link VdmxEntry} with the same values.
         *
         * @return The value copy.
         */
        public VdmxEntry copy() {
            VdmxEntry copy = new VdmxEntry();
            this.copyTo(copy);
            return copy;
        }

        /**
         * Gets a copy of the value.
         *
         * @return The value copy.
         */
        @Override
        public Object Clone() {
            // Clone and clone both return an independent copy with the same three fields.
            return copy();
        }

        /**
         * Compares current instance with another object.
         *
         * @param comparand The comparand.
         * @return {@code true} if objects are equal, otherwise {@code false}.
         */
        private boolean isEqualTo(VdmxEntry comparand) {
            // Equality compares all three fields.
            return comparand.pixelHeight == pixelHeight
                    && comparand.xOffset == xOffset
                    && comparand.yOffset == yOffset;
        }

        /**
         * Determines whether this {@link VdmxEntry} has the same value as a specified {@link Object}.
         *
         * @param comparand The comparand.
         * @return {@code true} if the Object parameter is an VdmxEntry
         * object and has the same value as this object; otherwise, false.
         */
        @Override
        public boolean equals(Object comparand) {
            if (ObjectUtils.referenceEquals(null, comparand)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, comparand)) {
                return true;
            }

            if (!(comparand instanceof VdmxEntry)) {
                return false;
            }

            VdmxEntry otherEntry = (VdmxEntry) comparand;

            return isEqualTo(otherEntry);
        }

        /**
         * Gets a copy of the value.
         *
         * @return The value copy.
         */
        @Override
        public Object clone() {
            return copy();
        }
    }

}
