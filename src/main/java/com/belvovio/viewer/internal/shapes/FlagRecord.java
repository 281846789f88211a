/*
 * Fixed-size data records: the no-argument form has two bytes, whose first byte setFlag and
 * applyFlags set, and the byte form has four, storing its argument at index 2.
 */
package com.belvovio.viewer.internal.shapes;

class FlagRecord extends DataRecord2 {
    FlagRecord() {
        this.setTypeFromInt(4120);
        this.setDataLengthFromInt(2);
        this.data = new byte[2];
    }

    void setFlag(int val) {
        switch (val) {
            case 38:
            case 41:
                this.data[0] = 1;
                break;
            case 39:
            case 42:
                this.data[0] = 3;
        }
    }

    FlagRecord(byte val) {
        this.setTypeFromInt(4146);
        this.setDataLengthFromInt(4);
        this.data = new byte[4];
        this.data[2] = val;
    }

    void applyFlags(BaseShapeNode node) {
        if (node.isHidden()) {
            // OR keeps any code set by setFlag.
            data[0] = (byte) (data[0] | 4);
        }

    }
}
