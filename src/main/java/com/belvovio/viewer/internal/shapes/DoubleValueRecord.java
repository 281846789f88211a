/*
 * Encodes a date filter as a 21-byte record of type 171: a 4-byte period code at offset 0, a flag
 * byte at 4 that is 1 only when a second value exists, the first value as 8 bytes from offset 5,
 * and the second value from offset 13, left as zeros when absent.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.system.runtime.ByteConverter2;

class DoubleValueRecord extends RecordEncoder {

    DoubleValueRecord() {
        this.recordType = 171;
    }

    void populate(DateFilter source) {
        this.data = new byte[21];

        System.arraycopy(ByteConverter2.getBytes(DecimalValues.toCode(source.getPeriodType())), 0, this.data, 0, 4);
        if (source.getSecondValue() != null)
            this.data[4] = 1;
        System.arraycopy(ByteConverter2.getBytes((Double) source.getValue()), 0, this.data, 5, 8);
        if (source.getSecondValue() != null)
            System.arraycopy(ByteConverter2.getBytes((Double) source.getSecondValue()), 0, this.data, 13, 8);
    }
}
