/*
 * Groups a WrapperRef header and a Reference body, which both point at Glyph objects, behind plain
 * accessors with no checks or derived state.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class Container2 extends Record {
    private WrapperRef header;

    public final WrapperRef getHeader() {
        return this.header;
    }

    public final void setHeader(WrapperRef value) {
        this.header = value;
    }

    private Reference body;

    public final Reference getBody() {
        return this.body;
    }

    public final void setBody(Reference value) {
        this.body = value;
    }
}
