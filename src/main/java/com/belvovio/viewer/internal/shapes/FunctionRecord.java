/*
 * A DataRecord2 of type 0x850 whose data block setStyle fills with fixed bytes chosen by a format
 * code.
 */
package com.belvovio.viewer.internal.shapes;

class FunctionRecord extends DataRecord2 {

    FunctionRecord() {
        setTypeFromInt(0x850);
    }

    /**
     * Each call replaces data and its length. Codes 0x0C and 0x0E give 24 bytes, 0x09 gives 12,
     * and any other code gives 20 bytes with 0x0A in place of the code. Bytes 0–1 repeat the type
     * 0x850, low byte first, and bytes 4–5 carry the code, while bytes 2, 3 and 7 stay zero.
     */
    void setStyle(byte formatCode) {
        switch (formatCode) {
            case 0x0C:
            case 0x0E:
            {
                setDataLengthFromInt(24);
                data = new byte[getDataLength()];

                data[0] = 0x50;
                data[1] = 0x08;
                data[4] = formatCode;
                data[5] = formatCode;
                // Byte 6 equals the number of four-byte groups from byte 8 on: (24 − 8) / 4 = 4
                // here, 1 for the 12-byte form and 3 for the 20-byte form.
                data[6] = 0x04;

                data[8] = 0x50;
                data[9] = 0x08;
                data[10] = 0x5A;
                data[11] = 0x08;

                data[12] = 0x61;
                data[13] = 0x08;
                data[14] = 0x61;
                data[15] = 0x08;

                data[16] = 0x6A;
                data[17] = 0x08;
                data[18] = 0x6B;
                data[19] = 0x08;

                data[20] = (byte)0x9D;
                data[21] = 0x08;
                data[22] = (byte)0xA6;
                data[23] = 0x08;
                break;
            }

            case 0x09:
            {
                setDataLengthFromInt(12);
                data = new byte[getDataLength()];

                data[0] = 0x50;
                data[1] = 0x08;
                data[4] = formatCode;
                data[5] = formatCode;
                data[6] = 0x01;

                data[8] = 0x50;
                data[9] = 0x08;
                data[10] = 0x5A;
                data[11] = 0x08;
                break;
            }

            default: {
                setDataLengthFromInt(20);
                data = new byte[getDataLength()];

                data[0] = 0x50;
                data[1] = 0x08;
                data[4] = 0x0A;
                data[5] = 0x0A;
                data[6] = 0x03;

                data[8] = 0x50;
                data[9] = 0x08;
                data[10] = 0x5A;
                data[11] = 0x08;

                data[12] = 0x61;
                data[13] = 0x08;
                data[14] = 0x61;
                data[15] = 0x08;

                data[16] = 0x6A;
                data[17] = 0x08;
                data[18] = 0x6B;
                data[19] = 0x08;
                break;
            }
        }
    }

}
