/*
 * Mutable holder pairing a name with a byte array; setData stores the reference and getData
 * returns it unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class NamedBlob {
    private String name;
    private byte[] data;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }
}
