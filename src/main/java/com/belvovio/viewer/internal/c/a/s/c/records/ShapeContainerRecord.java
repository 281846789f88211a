/*
 * A RawRecord created with record type 12006 and nothing of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeContainerRecord extends RawRecord {

    ShapeContainerRecord() {
        super(12006);
    }
}
