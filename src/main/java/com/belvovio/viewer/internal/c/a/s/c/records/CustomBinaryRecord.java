/*
 * BinaryDataRecord subclass whose type is the constant 0x2b0b passed through TypeUtil.castToInt32.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CustomBinaryRecord extends BinaryDataRecord {
    CustomBinaryRecord() {
        super(TypeUtil.castToInt32(0x2b0b, 9));
    }
}
