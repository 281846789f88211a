/*
 * Record with type code 0x0035 that carries no payload and adds no write behaviour of its own.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.vector.graphics.export.common.records.NoPayloadRecord;

public final class EndDocRecord extends NoPayloadRecord {
    @Override
    public int getType() {
        return 0x0035;
    }

}
