/*
 * Frame holding four byte arrays, each set by reference with no getters here; there are no length
 * or null checks, so empty or null parts are accepted.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Payload extends Frame {
    private byte[] header;
    private byte[] body;
    private byte[] footer;
    private byte[] trailer;

    public final void setHeader(byte[] value) {
        this.header = value;
    }

    public final void setBody(byte[] value) {
        this.body = value;
    }

    public final void setFooter(byte[] value) {
        this.footer = value;
    }

    public final void setTrailer(byte[] value) {
        this.trailer = value;
    }
}
