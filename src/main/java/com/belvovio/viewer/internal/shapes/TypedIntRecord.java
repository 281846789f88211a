/*
 * Builds an eight-byte record with tag 0x47D, with the integer's bytes placed at offsets 4 to 7.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.ByteConverter2;

class TypedIntRecord extends RecordEncoder
{
    TypedIntRecord(int value)
    {
        tag = 0x47D;
        bytes = new byte[8];
        System.arraycopy(ByteConverter2.getBytes(value), 0, bytes, 4, 4);
    }
}
