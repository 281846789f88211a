/*
 * Record wrapping a Table payload together with an integer version.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class ImageHeader extends AbstractRecord {
    private Table payload;
    private int version;

    public final Table getPayload() {
        return payload;
    }

    public final void setPayload(Table value) {
        payload = value;
    }

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }

    /**
     * Size is 4 bytes for the version plus the table's own size, e.g. a 12-byte table gives 16; a
     * null payload throws NullPointerException.
     */
    public int computeSize() {
        return 4 + payload.computeSize();
    }
}
