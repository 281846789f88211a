/*
 * A record of type 4170 with a 2-byte body; setValue stores the first two bytes that
 * ByteConverter2.getBytes produces for the value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class WordValueRecord
        extends RecordBase
{
    WordValueRecord()
    {
        setTypeFromInt(4170);
        setDataLengthFromInt(2);
        data = new byte[2];
    }

    void setValue(int value)
    {
        System.arraycopy(ByteConverter2.getBytes(value), 0, data, 0, 2);
    }
}
