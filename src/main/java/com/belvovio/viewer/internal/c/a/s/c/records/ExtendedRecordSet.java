/*
 * RecordSetBase bound to an outer RecordSet, with header type 4090.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ExtendedRecordSet extends RecordSetBase {
    public ExtendedRecordSet(RecordSet outer) {
        super(outer);
        getHeader().setType(4090);
    }

}
