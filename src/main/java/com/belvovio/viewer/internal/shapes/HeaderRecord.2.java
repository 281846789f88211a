/*
 * Builds a fixed 16-byte record of type 2057 from a default byte layout, then overwrites the bytes
 * at 2 and 13 according to the requested type.
 */
package com.belvovio.viewer.internal.shapes;

class HeaderRecord extends DataRecord2 {
    HeaderRecord(int type) {
        // initDefaults has to run first because it allocates data, which setVersion and the
        // byte-13 write then modify.
        initDefaults();

        setVersion(type);

        // Only type 2 changes byte 13 to 3; every other type keeps the default 4.
        if (type == 2) {
            data[13] = 3;
        } else {
            data[13] = 4;
        }
    }

    private void initDefaults() {
        setTypeFromInt(2057);
        setDataLengthFromInt(16);
        data = new byte[16];

        data[1] = 6;
        data[4] = 124;
        data[5] = 32;
        data[6] = -51;
        data[7] = 7;
        data[8] = -55;
        data[9] = -64;

        data[12] = 6;
        data[13] = 4;
    }

    HeaderRecord() {
        initDefaults();
        // Without a type, byte 2 becomes 5, a value that setVersion never produces.
        data[2] = 5;
        data[3] = 0;
    }

    private void setVersion(int type) {
        // Types 1, 6 and any unlisted type map to 16, type 2 to 32, and types 3 and 4 to 64; every
        // branch sets byte 3 to 0.
        switch (type) {
            case 1:
            case 6:
                data[2] = 16;
                data[3] = 0;
                break;
            case 2:
                data[2] = 32;
                data[3] = 0;
                break;
            case 3:
            case 4:
                data[2] = 64;
                data[3] = 0;
                break;
            default:
                data[2] = 16;
                data[3] = 0;
                break;
        }
    }
}
