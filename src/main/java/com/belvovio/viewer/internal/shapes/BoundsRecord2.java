/*
 * Builds the data bytes of a record that lists cell ranges. The header holds three fixed bytes,
 * the overall bounds, an ordinal, a type word carrying the collection's flag, a second copy of the
 * bounds and the range count, and eight bytes per range follow it. writeRecord writes the ranges
 * first through writeBounds and fills in the bounds afterwards, because they are only known once
 * every range has been seen.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.engine.shapes.runtime.system.ByteConverter2;

/**
 * Record listing cell ranges with their overall bounds.
 */
class BoundsRecord2 extends DataRecord2 {
    BoundsRecord2() {
        super.setTypeFromInt(0x879);
    }

    /**
     * Writes the record data.
     */
    void writeRecord(ItemCollection2 bounds, int ord, int recType) {
        //compute length along bound list
        int length = bounds.getCount();
        // The header is 26 bytes and each range adds 8, so three ranges give 50.
        setDataLength((short) (26 + length * 8));
        data = new byte[getDataLength()];

        //write constants
        data[0] = 0x79;
        data[1] = 0x08;
        data[2] = 0x01;

        int pos = 12;
        System.arraycopy(ByteConverter2.toBytes((short) ord), 0, data, pos, 2);
        pos = pos + 2;
        // Written at offset 14: recType is shifted left once and the flag goes in bit 0, so
        // recType 3 with the flag set gives 7.
        System.arraycopy(ByteConverter2.toBytes((short) ((recType << 1) | (bounds.flagged ? 1 : 0))), 0, data, pos, 2);

        pos = pos + 10;
        // The count goes at offset 24, which leaves 16 to 23 for the copy of the bounds; the
        // ranges start at 26.
        System.arraycopy(ByteConverter2.toBytes(length), 0, data, pos, 2);
        pos = pos + 2;

        //collect overall bounds of the ranges
        int minX = 0xffff;
        int minY = 0xff;
        int maxX = 0;
        int maxY = 0;

        //alias data
        byte[] bytes = data;

        //write ranges and advance pos
        for (int a = 0; a < length; a++) {
            CellRange range = bounds.ranges.getRange(a);
            if (range.startColumn < minX) minX = range.startColumn;
            if (range.startRow < minY) minY = range.startRow;
            if (range.endColumn > maxX) maxX = range.endColumn;
            if (range.endRow > maxY) maxY = range.endRow;
            pos = pos + writeBounds(bytes, pos, range);
        }

        //write overall bounds
        int xsi = 4;
        // The bounds take offsets 4 to 11 as min column, max column, min row, max row, the same
        // order writeBounds uses.
        System.arraycopy(ByteConverter2.toBytes(minX), 0, data, xsi, 2);

        xsi += 2;
        System.arraycopy(ByteConverter2.toBytes(maxX), 0, data, xsi, 2);

        xsi += 2;
        System.arraycopy(ByteConverter2.toBytes(minY), 0, data, xsi, 2);

        xsi += 2;
        System.arraycopy(ByteConverter2.toBytes(maxY), 0, data, xsi, 2);

        //duplicate the bounds block
        xsi = 4;
        int yi = 16;
        // Copies the 8 bounds bytes to offsets 16 to 23, so both blocks hold the same values.
        System.arraycopy(data, xsi, data, yi, 8);
    }

    /**
     * Writes range bounds, returns the number of written bytes.
     */
    static int writeBounds(byte[] bytes, int xsi, CellRange range) {
        System.arraycopy(ByteConverter2.toBytes(range.startColumn), 0, bytes, xsi, 2);
        xsi += 2;
        System.arraycopy(ByteConverter2.toBytes(range.endColumn), 0, bytes, xsi, 2);
        xsi += 2;
        System.arraycopy(ByteConverter2.toBytes(range.startRow), 0, bytes, xsi, 2);
        xsi += 2;
        System.arraycopy(ByteConverter2.toBytes(range.endRow), 0, bytes, xsi, 2);
        // This is a fixed size; the 8 bytes per range in writeRecord's length depend on it.
        return 8;
    }

}
