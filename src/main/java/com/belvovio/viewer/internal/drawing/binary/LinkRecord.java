/*
 * Value record pointing at one DataRecord target, which is stored and returned by reference with
 * no null check.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.DataRecord;

public final class LinkRecord extends ValueRecordBase {
    private DataRecord target;

    public LinkRecord(Element2 parent) { super(parent); }

    public DataRecord getTarget() {
        return this.target;
    }

    public void setTarget(DataRecord value) {
        this.target = value;
    }
}
