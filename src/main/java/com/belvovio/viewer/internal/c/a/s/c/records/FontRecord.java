/*
 * A SparklineGroupList subtype whose constructor passes 0x2EEC to the base class.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class FontRecord
        extends SparklineGroupList {
    FontRecord() {
        super(0x2EEC);
    }
}
