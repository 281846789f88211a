/*
 * Stores a version number, a label and a payload array in private fields, and each setter replaces
 * any earlier value without copying the array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imaging2;

public final class PageHeader {
    private int id;
    private byte[] chunks;
    private String hash;

    public void setVersion(int version) {
        this.id = version;
    }

    public void setLabel(String label) {
        this.hash = label;
    }

    public void setPayload(byte[] payload) {
        this.chunks = payload;
    }
}
