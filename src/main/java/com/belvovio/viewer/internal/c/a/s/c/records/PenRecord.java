/*
 * A SparklineGroupList subtype whose constructor passes 0x0FB5, and BrushPenRecord.getPen casts
 * its 0x0FB5 child to it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class PenRecord
        extends SparklineGroupList {
    PenRecord() {
        super(0x0FB5);
    }
}
