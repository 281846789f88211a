/*
 * MetafileImage created with the fixed values 61466 and 980.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ReservedRecordD extends MetafileImage {
    ReservedRecordD() {
        super(61466, (short) 980);
    }
}
