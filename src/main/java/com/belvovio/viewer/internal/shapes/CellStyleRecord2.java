/*
 * Builds a fixed 28-byte record of type 4171 from a Trendline. fillFromFormat lays it out as a
 * type code in byte 0, a precision or order value in byte 1, the intercept in bytes 2 to 9, two
 * display flags in bytes 10 and 11, then forward in bytes 12 to 19 and backward in bytes 20 to 27.
 * It writes into the array the constructor allocates, so the constructor must run first.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.ByteConverter2;

class CellStyleRecord2 extends DataRecord2
{
    CellStyleRecord2()
    {
        this.setTypeFromInt(4171);
        this.setDataLengthFromInt(28);
        this.data = new byte[28];
    }

    void fillFromFormat(Trendline trendline)
    {
        // Byte 1 defaults to 1, and only types 3 and 4 replace it. Type 4 also leaves byte 0 at 0;
        // for example, order 3 gives bytes 0 and 1 as 0 and 3. Type 1, or any value not listed,
        // leaves byte 0 at 0 and byte 1 at 1.
        this.data[1] = 1;
        switch (trendline.getType()) {
            case 0:
                this.data[0] = 1;
                break;
            case 2:
                this.data[0] = 2;
                break;
            case 3:
                this.data[0] = 4;
                this.data[1] = (byte) trendline.getPrecision();
                break;
            case 4:
                this.data[1] = (byte) trendline.getOrder();
                break;
            case 5:
                this.data[0] = 3;
                break;
        }
        System.arraycopy((Object) ByteConverter2.toBytes(trendline.getIntercept()), 0, (Object) this.data, 2, 8);
        // When no intercept is set, most of the eight intercept bytes are overwritten: bytes 2 to
        // 5, 8 and 9 become 0xFF and byte 7 becomes 1. Byte 6 keeps what the intercept encoding
        // wrote.
        if (!trendline.isInterceptSet()) {
            int i = 2;
            while (i < 6) {
                this.data[i] = -1;
                ++i;
            }
            this.data[7] = 1;
            this.data[8] = -1;
            this.data[9] = -1;
        }
        if (trendline.isDisplayEquation()) {
            this.data[10] = 1;
        }
        if (trendline.isDisplayRSquared()) {
            this.data[11] = 1;
        }
        System.arraycopy((Object) ByteConverter2.toBytes(trendline.getForward()), 0, (Object) this.data, 12, 8);
        System.arraycopy((Object) ByteConverter2.toBytes(trendline.getBackward()), 0, (Object) this.data, 20, 8);
    }
}
