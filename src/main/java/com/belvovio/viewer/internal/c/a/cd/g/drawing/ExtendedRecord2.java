/*
 * Gives each subclass a VersionedHeader built at construction, so getHeader returns a header until
 * setHeader replaces it, possibly with null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public abstract class ExtendedRecord2 extends RootRecord {
    private VersionedHeader header = new VersionedHeader();

    protected ExtendedRecord2() {
    }

    public final VersionedHeader getHeader() {
        return header;
    }

    public final void setHeader(VersionedHeader value) {
        header = value;
    }
}
