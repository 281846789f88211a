/*
 * Fills the 12-byte body of a record of type 2130. Bytes 0–1 hold the type, bytes 2–3 stay zero,
 * and four 16-bit fields sit at offsets 4, 6, 8 and 10. The values are either supplied by the
 * caller or set to fixed defaults.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.common.system.ByteConverter2;

class HeaderRecord2 extends DataRecord2 {
    HeaderRecord2() {
        setTypeFromInt(2130);
    }

    void setRecordValues(int uShortUpBase, int grbit, int z1, int z2) {
        setDataLengthFromInt(12);
        this.data = new byte[getDataLength()];
        // The first two data bytes repeat the record type (0x0852).
        this.data[0] = (byte) 82;
        this.data[1] = 8;
        // Only the first two bytes from toBytes are copied, so each argument is cut to 16 bits.
        byte[] prgz1Sequence = ByteConverter2.toBytes(uShortUpBase);
        System.arraycopy(prgz1Sequence, 0, this.data, 4, 2);
        byte[] prgz1Sequence2 = ByteConverter2.toBytes(grbit);
        System.arraycopy(prgz1Sequence2, 0, this.data, 6, 2);
        byte[] prgz1Sequence3 = ByteConverter2.toBytes(z1);
        System.arraycopy(prgz1Sequence3, 0, this.data, 8, 2);
        byte[] prgz1Sequence4 = ByteConverter2.toBytes(z2);
        System.arraycopy(prgz1Sequence4, 0, this.data, 10, 2);
    }

    /**
     * Sets offsets 4 and 6 to 2 and bytes 8–9 to all ones; bytes 10–11 stay zero.
     */
    void setDefaultValues() {
        setDataLengthFromInt(12);
        this.data = new byte[getDataLength()];
        this.data[0] = (byte) 82;
        this.data[1] = 8;
        this.data[4] = 2;
        this.data[6] = 2;
        this.data[8] = -1;
        this.data[9] = -1;
    }
}
