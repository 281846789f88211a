/*
 * Builds a six-byte data record of type 4119 that holds a negated style id, an index and one flag
 * byte derived by setFormat from a type code. The constructor fills bytes 0 to 3 and setFormat
 * writes byte 4; byte 5 is left zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.platform.lang.ByteConverter2;

class StyleRecord10 extends DataRecord2 {

    /**
     * Both values are cast to short, which keeps only their low 16 bits: styleId 5 is stored as
     * -5, and an index above 32767 wraps to a negative value. Byte order is whatever
     * ByteConverter2.toBytes produces.
     */
    StyleRecord10(int styleId, int index) {
        setTypeFromInt(4119);
        setDataLengthFromInt(6);
        // The data length set just before must agree with this array's size of six.
        this.data = new byte[6];
        // Negation happens before the cast, so styleId 0 stores 0 and styleId -3 stores 3.
        System.arraycopy(ByteConverter2.toBytes((short) (-styleId)), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes((short) index), 0, this.data, 2, 2);
    }

    /**
     * Maps type codes to byte 4 in five groups. Types 6, 9, 24, 53 and 31 give 1; types 7, 10, 25,
     * 54 and 32 give 3; types 8, 11, 26, 55 and 33 give 7; types 15, 19, 22, 51 and 29 give 2;
     * types 16, 20, 23, 52 and 30 give 6. Each nested default only tries the next group, so the
     * nesting order does not change the outcome. Any other type leaves byte 4 as it was, including
     * a value set by an earlier call.
     */
    void setFormat(int type, boolean build) {
        switch (type) {
            case 6:
            case 9:
                this.data[4] = 1;
                break;
            case 7:
            case 10:
                this.data[4] = 3;
                break;
            case 8:
            case 11:
                this.data[4] = 7;
                break;
            default:
                switch (type) {
                    case 15:
                    case 19:
                        this.data[4] = 2;
                        break;
                    default:
                        switch (type) {
                            case 16:
                            case 20:
                                this.data[4] = 6;
                                break;
                            default:
                                switch (type) {
                                    case 22:
                                    case 51:
                                        this.data[4] = 2;
                                        break;
                                    default:
                                        switch (type) {
                                            case 23:
                                            case 52:
                                                this.data[4] = 6;
                                                break;
                                            default:
                                                switch (type) {
                                                    case 24:
                                                    case 53:
                                                        this.data[4] = 1;
                                                        break;
                                                    default:
                                                        switch (type) {
                                                            case 25:
                                                            case 54:
                                                                this.data[4] = 3;
                                                                break;
                                                            default:
                                                                switch (type) {
                                                                    case 26:
                                                                    case 55:
                                                                        this.data[4] = 7;
                                                                        break;
                                                                    default:
                                                                        switch (type) {
                                                                            case 29:
                                                                                this.data[4] = 2;
                                                                                break;
                                                                            default:
                                                                                switch (type) {
                                                                                    case 30:
                                                                                        this.data[4] = 6;
                                                                                        break;
                                                                                    default:
                                                                                        switch (type) {
                                                                                            case 31:
                                                                                                this.data[4] = 1;
                                                                                                break;
                                                                                            default:
                                                                                                switch (type) {
                                                                                                    case 32:
                                                                                                        this.data[4] = 3;
                                                                                                        break;
                                                                                                    default:
                                                                                                        switch (type) {
                                                                                                            case 33:
                                                                                                                this.data[4] = 7;
                                                                                                                break;
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
        // Sets bit 8 on top of the mapped value without clearing other bits; type 25 gives 3 | 8 =
        // 11. For an unmapped type the bit is added to whatever byte 4 already held, and a later
        // call with build false and an unmapped type keeps it.
        if (build) {
            byte[] bArr = this.data;
            bArr[4] = (byte) (8 | bArr[4]);
        }
    }
}
