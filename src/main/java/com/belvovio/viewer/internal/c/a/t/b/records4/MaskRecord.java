/*
 * BaseNode record exposing the low twelve flag bits as a mask.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

public class MaskRecord extends BaseNode {

    public MaskRecord(StyleBase index) {
        super(index);
    }


    public final short getMask() {
        // 0xFFF keeps bits 0 to 11, so flags 0x3ABC give 0xABC.
        return (short) (getFlags() & 0xFFF);
    }
}
