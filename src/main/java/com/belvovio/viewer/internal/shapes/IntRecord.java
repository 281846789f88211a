/*
 * Builds a type-443 record with a two-byte body holding the first two bytes that ByteConverter2
 * produces for the given int.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.common.ByteConverter2;

class IntRecord extends DataRecord2
{
    IntRecord(int value)
    {
        setTypeFromInt(443);
        setDataLengthFromInt(2);
        data = new byte[getDataLength()];
        System.arraycopy(ByteConverter2.fromInt(value), 0, data, 0, 2);
    }
}
