/*
 * Record holding two flags; RecordCollection3.updateReferences does not handle its type code 4, so
 * it skips this record.
 */
package com.belvovio.viewer.internal.shapes;

public class BooleanRecord extends Record {
    boolean enabled;
    boolean collapsed;

    BooleanRecord(RecordCollection3 parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return 4;
    }
}
