/*
 * Record with no content of its own that reports type code 0.
 */
package com.belvovio.viewer.internal.graphics.wmf;

import com.belvovio.viewer.internal.graphics.records.RecordBase;

public final class EmptyHeader extends RecordBase {
    @Override
    public int getType() {
        return 0;
    }
}
