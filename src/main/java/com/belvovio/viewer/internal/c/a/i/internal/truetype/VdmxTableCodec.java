/*
 * Expands a compact VDMX encoding into the standard table layout. decode reads the header, ratio
 * records and group offsets byte by byte, then rebuilds each group's entries from bit-packed
 * deltas against a running height and per-group ratio estimates. The parsed records go to encode,
 * which computes the exact output size, writes header, ratios, offsets and groups in that order,
 * and checks that the writer filled the buffer. The nested classes each hold one record with a
 * fixed serialized size and copy themselves field by field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.runtime.DeepCloneable;

/// Encoder/decoder for "VDMX"(Vertical Device Metrics) table.
/// The serialized "VDMX" consists of the header, Ratio Records, Group Offsets and
/// Vertical Groups. The data structures for these records are:
/// <code><![CDATA[
/// Type                Name                    Description
/// u_char              bCharSet                Character set
/// u_char              bXRatio                 Value to use for x-Ratio
/// u_char              bYStartRatio            Starting y-Ratio value
/// u_char              bYEndRatio              Ending y-Ratio value
///
/// Type                Name                    Description
/// uShort              RecsGroupRecs           Number of height records in this group
/// u_char              bStartsize              Starting yPelHeight
/// u_char              bEndsize                Ending yPelHeight
/// struct[varying]         vTable[]            vTable record array
///
/// Type                Name                    Description
/// uShort              yPelHeight              yPelHeight to which values apply.
/// short               yMax                    Maximum value (in pels) for this yPelHeight.
/// short               yMin                    Minimum value (in pels) for this yPelHeight.
/// ]]></code>
///
/// Also some useful information can be found in OpenType and TrueType specifications.
class VdmxTableCodec {
    /**
     * Parses VDMX table data into the another serialized representation.
     */
    public static byte[] decode(byte[] runtimeTableData) {
        ByteReader runtimeReader = new ByteReader(runtimeTableData);
        // Three unsigned 16-bit header values; the counts are masked with 0xffff wherever they
        // serve as lengths.
        int version = runtimeReader.readUInt16();
        // Number of vertical group records
        int recordCount = runtimeReader.readUInt16();
        // Number of ratio ranges
        int numRatios = runtimeReader.readUInt16();
        VdmxRatio[] ratioRecords = new VdmxRatio[numRatios & 0xffff];
        for (int i = 0; i < (numRatios & 0xffff); i++) {
            ratioRecords[i] = new VdmxRatio();
            ratioRecords[i].charSet = runtimeReader.readByte();
            ratioRecords[i].xRatio = runtimeReader.readByte();
            ratioRecords[i].yStartRatio = runtimeReader.readByte();
            ratioRecords[i].yEndRatio = runtimeReader.readByte();
        }
        // Group offsets are read here and written out unchanged by encode.
        int[] groupOffsets = new int[numRatios & 0xffff];
        for (int i = 0; i < (numRatios & 0xffff); i++)
            groupOffsets[i] = runtimeReader.readUInt16();
        VdmxGroup[] groups = new VdmxGroup[recordCount & 0xffff];
        // A bit reader over the same array decodes the packed entries; the byte reader and bit
        // reader hand the position back and forth around each group's entries.
        BitReader bitRuntimeReader = new BitReader(runtimeTableData, true);
        for (int i = 0; i < (recordCount & 0xffff); i++) {
            VdmxGroup group = new VdmxGroup();
            // In the compact form a group header is the entry count followed by two signed 16-bit
            // ratios; the start and end sizes of the standard header are derived from the entries
            // instead.
            group.entryCount = runtimeReader.readUInt16();
            groups[i] = group;
            short yMaxRatio = runtimeReader.readInt16();
            short yMinRatio = runtimeReader.readInt16();

            bitRuntimeReader.setPosition(runtimeReader.getPosition());
            group.entries = new VdmxEntry[group.entryCount];
            // Heights are delta coded from 8, and each following height counts from one above the
            // previous, so a delta of 0 means the next height in sequence. Example: deltas 0, 0, 3
            // give heights 8, 9, 13.
            int lastHeight = 8;
            for (int k = 0; k < (group.entryCount & 0xffff); k++) {
                byte heightDelta = readDelta(bitRuntimeReader);
                byte yMaxDelta = readDelta(bitRuntimeReader);
                byte yMinDelta = readDelta(bitRuntimeReader);
                int pelHeight = heightDelta + lastHeight;
                // Each bound is estimated from height times ratio, plus 1024, over 2048, then
                // corrected by its delta. Example: height 12 and yMaxRatio 1800 give 22624 / 2048
                // = 11.04, truncated to 11, and a delta of 1 makes yMax 12. yMin negates the
                // quotient, so yMinRatio 400 gives -2.84, truncated toward zero to -2.
                int yMaxBase = (int) ((((double) pelHeight * yMaxRatio) + 1024.0) / 2048.0);
                int yMinBase = (int) (-(((double) pelHeight * yMinRatio) + 1024.0) / 2048.0);
                group.entries[k] = new VdmxEntry();
                group.entries[k].pelHeight = pelHeight;
                group.entries[k].yMax = (short) (yMaxBase + yMaxDelta);
                group.entries[k].yMin = (short) (yMinBase + yMinDelta);
                // startSize comes from the first entry and endSize is overwritten by every entry,
                // ending as the last height; both are narrowed to a byte, and a group with no
                // entries leaves both at 0.
                if (k == 0) group.startSize = (byte) pelHeight;
                group.endSize = (byte) pelHeight;
                lastHeight = pelHeight + 1;
            }
            // Byte reading resumes where the bit reader stopped, ready for the next group header.
            runtimeReader.setPosition(bitRuntimeReader.getPosition());
        }
        // The final position must equal the input length, otherwise InvalidOperationException is
        // thrown.
        if (runtimeReader.getPosition() != runtimeTableData.length)
            throw new InvalidOperationException("Incorrect length of 'VDMX' table");
        return encode(version, ratioRecords, groupOffsets, groups);
    }

    /**
     * Serializes parsed VDMX table data into the runtime table data.
     */
    private static byte[] encode(int version, VdmxRatio[] ratioRecords, int[] groupOffsets, VdmxGroup[] groups) {
        // Version number must be 0 or 1
        if (((version & 0xffff) == 0) || ((version & 0xffff) == 1)) {
        } else {
            // Only versions 0 and 1, compared on the low 16 bits, pass; anything else raises
            // ArgumentException before any output is allocated.
            throw new ArgumentException("Version of 'VDMX' table is incorrect");
        }
        int headerSize = 6;
        // The 6-byte header plus 4 bytes per ratio, 2 per offset, 4 per group header and 6 per
        // entry. Example: one ratio and one group of three entries give 6 + 4 + 2 + 4 + 18 = 34
        // bytes.
        int sizeOfSerializedTable = 6 + VdmxTableCodec.VdmxRatio.SIZE * ratioRecords.length + 2 * groupOffsets.length
                + VdmxTableCodec.VdmxGroup.SIZE * groups.length;
        for (int i = 0; i < groups.length; i++) {
            sizeOfSerializedTable = sizeOfSerializedTable + Array2.wrap((Object) groups[i].entries).getLength() * VdmxTableCodec.VdmxEntry.SIZE;
        }
        byte[] runtimeTableData = new byte[sizeOfSerializedTable];
        ByteWriter runtimeWriter = new ByteWriter(runtimeTableData);
        // Version number
        runtimeWriter.writeUInt16(version);
        // Number of vertical group records
        runtimeWriter.writeUInt16(groups.length);
        // Number of ratio ranges
        runtimeWriter.writeUInt16(ratioRecords.length);
        for (int i = 0; i < ratioRecords.length; i++) {
            VdmxRatio ratioRec = ratioRecords[i].copy();
            runtimeWriter.writeByte(ratioRec.charSet);
            runtimeWriter.writeByte(ratioRec.xRatio);
            runtimeWriter.writeByte(ratioRec.yStartRatio);
            runtimeWriter.writeByte(ratioRec.yEndRatio);
        }
        for (int i = 0; i < groupOffsets.length; i++) {
            runtimeWriter.writeUInt16(groupOffsets[i]);
        }
        // Each group writes its count, start size and end size, then every entry as height, yMax
        // and yMin; this order must match the size sum above.
        for (int i = 0; i < groups.length; i++) {
            VdmxGroup group = groups[i];
            runtimeWriter.writeUInt16(group.entryCount);
            runtimeWriter.writeByte(group.startSize);
            runtimeWriter.writeByte(group.endSize);
            for (int k = 0; k < Array2.wrap((Object) group.entries)
                    .getLength(); k++) {
                VdmxEntry entry = group.entries[k].copy();
                runtimeWriter.writeUInt16(entry.pelHeight);
                runtimeWriter.writeInt16(entry.yMax);
                runtimeWriter.writeInt16(entry.yMin);
            }
        }
        // Confirms the writer stopped exactly at the computed size.
        Debug2.assertTrue(runtimeWriter.getPosition() == runtimeTableData.length,
                "Incorrect length of output data in 'VDMX' decoder");
        return runtimeTableData;
    }

    /**
     * The number of 1 bits before a 0 gives the magnitude, and a non-zero magnitude is followed by
     * one sign bit, 1 for positive and 0 for negative. Example: bits 1 1 0 1 give 2, bits 1 1 0 0
     * give -2, and a lone 0 gives 0.
     */
    private static byte readDelta(BitReader reader) {
        byte number = 0;
        while (reader.readBit()) number++;
        if ((number != 0) && !reader.readBit()) number *= -1;
        return number;
    }

    /**
     * SIZE covers the 16-bit count and the two size bytes only, not the entries.
     */
    private static class VdmxGroup {
        public static final int SIZE = 4;

        public int entryCount;
        public byte startSize;
        public byte endSize;
        public VdmxEntry[] entries;
    }

    /**
     * One height record; SIZE is its 16-bit height plus two signed 16-bit bounds.
     */
    private static class
    VdmxEntry extends DeepCloneable {
        public static final int
                SIZE = 6;

        public int
                pelHeight;

        public short
                yMax;

        public short
                yMin;

        public VdmxEntry() {
        }

        /**
         * copy, Clone, clone and CloneTo all end up in this field-by-field copy.
         */
        public void copyTo(VdmxEntry target) {
            target.pelHeight = this.pelHeight;
            target.yMax = this.yMax;
            target.yMin = this.yMin;
        }

        public VdmxEntry copy()
                 {
            VdmxEntry target = new VdmxEntry();
            copyTo(target);
            return target;
        }

        @Override
        public Object
        clone() {
            return this.Clone();
        }


        private boolean equalsEntry(VdmxEntry other) {
            return (other.pelHeight == pelHeight && other.yMax == yMax && other.yMin == yMin);
        }

        /**
         * Identity short-circuits to true; otherwise the other object must be a VdmxEntry with
         * equal height, yMax and yMin.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (TypeNames.referenceEquals(null,
                    obj)) {
                return false;
            }
            if (TypeNames.referenceEquals(this,
                    obj)) {
                return true;
            }
            if (!(obj instanceof VdmxEntry)) {
                return false;
            }
            return equalsEntry((VdmxEntry) obj);
        }

        /**
         * value1 must be non-null because its equals method is called.
         */
        public static boolean areEqual(VdmxEntry value1, VdmxEntry value2) {
            return value1.equals(value2);
        }

        @Override
        public Object
        Clone() {

            return this.copy();
        }

        @Override
        public void
        CloneTo(Object target) {
            // The target must be a VdmxEntry or the cast throws ClassCastException.
            copyTo((VdmxEntry) target);
        }


    }

    /**
     * One ratio record; SIZE is its four single-byte fields.
     */
    private static class
    VdmxRatio extends DeepCloneable {
        public static final int
                SIZE = 4;

        public byte
                charSet;

        public byte
                xRatio;

        public byte
                yStartRatio;

        public byte
                yEndRatio;

        public VdmxRatio() {
        }

        public void copyTo(VdmxRatio target) {
            target.charSet = this.charSet;
            target.xRatio = this.xRatio;
            target.yStartRatio = this.yStartRatio;
            target.yEndRatio = this.yEndRatio;
        }

        public VdmxRatio copy()
                 {
            VdmxRatio target = new VdmxRatio();
            copyTo(target);
            return target;
        }

        @Override
        public Object
        clone() {
            return this.Clone();
        }

        private boolean equalsRatio(VdmxRatio other) {
            return (other.charSet == charSet && other.xRatio == xRatio && other.yStartRatio == yStartRatio && other.yEndRatio == yEndRatio);
        }

        /**
         * Identity short-circuits to true; otherwise the other object must be a VdmxRatio with all
         * four bytes equal.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (TypeNames.referenceEquals(null,
                    obj)) {
                return false;
            }
            if (TypeNames.referenceEquals(this,
                    obj)) {
                return true;
            }
            if (!(obj instanceof VdmxRatio)) {
                return false;
            }
            return equalsRatio((VdmxRatio) obj);
        }

        public static boolean areEqual(VdmxRatio value1, VdmxRatio value2) {
            return value1.equals(value2);
        }

        @Override
        public Object
        Clone() {

            return this.copy();
        }

        @Override
        public void
        CloneTo(Object target) {
            // The target must be a VdmxRatio or the cast throws ClassCastException.
            copyTo((VdmxRatio) target);
        }


    }
}
