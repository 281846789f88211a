package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Style record with type code 11014 and version 15 whose getStyle returns the child of type 11015
 * as a SlideIdAtom.
 */
public class StyleContainer2 extends StyleRecordBase {
    public StyleContainer2() {
        this.getHeader().setCode(11014);
        this.getHeader().setVersion((byte) 15);
    }

    public final SlideIdAtom getStyle() {
        return (SlideIdAtom) this.findChildValue(11015);
    }
}
