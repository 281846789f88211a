/*
 * RawRecord subclass whose only work is passing 3036 to the base constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class DocumentRecord2 extends RawRecord {
    DocumentRecord2() {
        super(3036);
    }
}
