/*
 * Raw record fixed to type 61725, created only within this package.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class MasterRecord extends RawRecord {

    MasterRecord() {
        super(61725);
    }
}
