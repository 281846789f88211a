package com.belvovio.viewer.internal.shapes;

/**
 * Record of type 0x0A without data.
 */
class RecordHeader3 extends DataRecord2 {
    /**
     * Constructor class RecordHeader3.
     */
    RecordHeader3() {
        // Type 0x0A with zero data length, so only the header is written.
        this.setTypeFromInt(0xa);
        this.setDataLengthFromInt(0);
    }
}
