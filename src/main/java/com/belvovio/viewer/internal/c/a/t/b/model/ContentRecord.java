/*
 * ExtendedRecord subtype linking one AbstractBlock as its contents with an int count; the count is
 * stored on its own and is never derived from or checked against the block.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class ContentRecord extends ExtendedRecord {

    private AbstractBlock contents;
    private int count;

    public final AbstractBlock getContents() {
        return this.contents;
    }

    public final void setContents(AbstractBlock value) {
        this.contents = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }
}
