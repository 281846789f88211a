/*
 * EffectRecord whose constructor sets the record type to 2006.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ReservedRecordC extends EffectRecord {
    ReservedRecordC() {
        getHeader().setRecordType(2006);
    }
}
