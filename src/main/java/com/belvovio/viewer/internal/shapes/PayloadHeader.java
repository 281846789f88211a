/*
 * Encodes a DataRecord as a 12-byte record tagged 2095. Bytes 4–7 hold the code of its kind, bytes
 * 8–11 hold its value, and bytes 0–3 stay zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.platform.system.ByteConverter2;

class PayloadHeader extends RecordEncoder
{
    PayloadHeader(DataRecord cmd)
    {
        tag = 2095;
        bytes = new byte[12];
        int startIx = 4;
        System.arraycopy(ByteConverter2.getBytes(FilterFactory2.toCode(cmd.getKind())), 0, bytes, startIx, 4);
        startIx += 4;
        System.arraycopy(ByteConverter2.getBytes(cmd.value), 0, bytes, startIx, 4);
    }
}
