/*
 * Office record created with the fixed values 61481 and 1764 for its base.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

class InfoRecord extends OfficeRecord {
    InfoRecord() {
        super(61481, (short) 1764);
    }
}
