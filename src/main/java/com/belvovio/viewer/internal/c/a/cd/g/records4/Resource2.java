/*
 * Carries a named, typed byte payload with two byte codes on top of StyleElement; of these, only
 * flags has a getter here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class Resource2 extends StyleElement {
    private String name;
    private String type;
    private byte[] data;
    private byte flags;
    private byte kind;

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the raw signed byte, so a stored 0x80 reads back as -128.
     */
    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte flags) {
        this.flags = flags;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }
}
