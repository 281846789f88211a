/*
 * Encodes a cell position as an 8-byte tag-169 record body, with the converted row in the first
 * four bytes and the column in the last four.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.binary.system.lang.ByteConverter2;

class CoordinatePairRecord extends RecordEncoder {

    CoordinatePairRecord() {
        super.tag = 169;
    }

    void writeCoords(CellIndex position) {
        super.bytes = new byte[8];

        System.arraycopy(
            ByteConverter2.toBytes(DecimalValues.convertRow(position.getRow())),
            0, bytes, 0, 4);

        System.arraycopy(
            ByteConverter2.toBytes(position.getColumn()),
            0, bytes, 4, 4);
    }
}
