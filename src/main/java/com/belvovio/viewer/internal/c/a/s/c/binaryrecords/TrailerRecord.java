/*
 * Carries no fields; the constructor only passes the parent record to RecordBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class TrailerRecord extends RecordBase {
    public TrailerRecord(RecordBase parent) {
        super(parent);
    }
}
