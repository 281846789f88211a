/*
 * Encodes an ErrorBarFormat into a record of type 4187 whose 14-byte payload is allocated once in
 * the constructor and reused by each writeHeader call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.model.shapes.common.system.ByteConverter2;

class ShapeRecordWriter3 extends DataRecord2 {
    public ShapeRecordWriter3() {
        setTypeFromInt(4187);
        setDataLengthFromInt(14);

        data = new byte[(14)];
    }

    void writeHeader(ErrorBarFormat errorBar) {
        // Enabled with end cap 3 gives 3, enabled otherwise 4, disabled with end cap 3 gives 1,
        // and disabled otherwise 2.
        if (errorBar.isEnabled()) {
            if (errorBar.getEndCap() == 3) {
                data[0] = (byte) 0x03;
            } else {
                data[0] = (byte) 0x04;
            }
        } else {
            if (errorBar.getEndCap() == 3) {
                data[0] = (byte) 0x01;
            } else {
                data[0] = (byte) 0x02;
            }
        }

        // Types 0 to 4 map to 4, 2, 1, 3 and 5; any other type leaves byte 1 as it was.
        switch (errorBar.getType()) {
            case 0:
                data[1] = (byte) 0x04;
                break;
            case 1:
                data[1] = (byte) 0x02;
                break;
            case 2:
                data[1] = (byte) 0x01;
                break;
            case 3:
                data[1] = (byte) 0x03;
                break;
            case 4:
                data[1] = (byte) 0x05;
                break;
        }

        // When not visible, byte 2 keeps its previous value, which is 1 if an earlier call on this
        // writer set it.
        if (errorBar.isVisible()) {
            data[2] = 0x01;
        }

        data[3] = 0x01;

        System.arraycopy(ByteConverter2.toBytes(errorBar.getAmount()), 0, data, 4, 8);

        // Type 0 stores two bytes from the plus range when the end cap is 3, else from the minus
        // range; a null range returns early, leaving bytes 12 and 13 untouched.
        if (errorBar.getType() == 0) {
            DataRange2 range = null;
            if (errorBar.getEndCap() == 3) {
                range = errorBar.getPlusRange();
            } else {
                range = errorBar.getMinusRange();
            }

            if (range == null) {
                return;
            }

            System.arraycopy(ByteConverter2.toBytes(range.getValue()), 0, data, 12, 2);
        } else {
            data[12] = 0x01;
        }
    }
}
