/*
 * Adds nothing to RawDataRecord; both constructors pass their arguments straight through.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class KeyedRecord extends RawDataRecord {

    public KeyedRecord(int recType, int version) {
        super(recType, version);
    }

    public KeyedRecord(int recType, String key) {
        super(recType, key);
    }
}
