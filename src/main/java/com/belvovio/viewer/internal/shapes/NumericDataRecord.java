/*
 * A record with tag 159 whose eight-byte payload is built by setTimestamp.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            RecordEncoder

class NumericDataRecord extends RecordEncoder
{

    NumericDataRecord()
    {
        tag = 159;
    }

    /**
     * Copies only the first four bytes of each conversion: l1 fills bytes 0-3 and l2 fills bytes
     * 4-7.
     */
    void setTimestamp(long l1, int l2)
    {
        bytes = new byte[8];
        byte bytes1[] = ByteConverter2.getBytes(l1);
        System.arraycopy(bytes1, 0, bytes, 0, 4);
        byte bytes2[] = ByteConverter2.getBytes(l2);
        System.arraycopy(bytes2, 0, bytes, 4, 4);
    }
}
