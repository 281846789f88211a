/*
 * Builds a two-byte record from the low 16 bits of an int, e.g. 70000 becomes 70000 & 0xFFFF =
 * 4464.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.runtime.system.ByteConverter2;

class ValueRecord2 extends DataRecord2 {
    ValueRecord2(int value) {
        setTypeFromInt(85);
        setDataLengthFromInt(2);
        data = ByteConverter2.toBytes((short) (value & '\uffff'));
    }
}
