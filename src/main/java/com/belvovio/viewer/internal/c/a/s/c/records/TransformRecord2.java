/*
 * A SparklineGroupList subtype whose constructor passes 0x0BDB to the base class.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class TransformRecord2
        extends SparklineGroupList {
    TransformRecord2() {
        super(0x0BDB);
    }
}
