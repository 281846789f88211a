/*
 * A SparklineGroupList subtype whose constructor passes 0x36B1 to the base class.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class StateRecord
        extends SparklineGroupList {
    StateRecord() {
        super(0x36B1);
    }
}
