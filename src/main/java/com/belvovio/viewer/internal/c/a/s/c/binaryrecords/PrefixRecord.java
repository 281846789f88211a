/*
 * Carries no data; its constructor just passes the parent record to RecordBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class PrefixRecord extends RecordBase {
    public PrefixRecord(RecordBase parent) {
        super(parent);
    }
}
