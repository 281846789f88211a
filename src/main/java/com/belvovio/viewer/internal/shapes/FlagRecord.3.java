package com.belvovio.viewer.internal.shapes;

class FlagRecord extends DataRecord2 {
    FlagRecord(byte val) {
        this.setTypeFromInt(4146);
        this.setDataLengthFromInt(4);
        this.data = new byte[4];
        // The constructor value goes in byte 2; the other bytes start at 0.
        this.data[2] = val;
    }

    /**
     * Hidden nodes set bit 0x04 of byte 0; this never clears it.
     */
    void applyFlags(BaseShapeNode node) {
        if (node.isHidden()) {
            data[0] = (byte) (data[0] | 4);
        }

    }
}
