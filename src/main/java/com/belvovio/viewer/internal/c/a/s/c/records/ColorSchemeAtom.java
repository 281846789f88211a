/*
 * Container record whose constructor sets its header's record type to 0x0411.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ColorSchemeAtom extends EscherContainer {
    public ColorSchemeAtom() {
        getHeader().setRecordType(0x0411);
    }
}
