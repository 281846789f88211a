/*
 * Record referring to an ItemRecord plus an integer index. Unlike RefLinkRecord, it exposes
 * getters for both fields.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class LinkRecord extends BaseRecord {
    private ItemRecord link;


    public final ItemRecord getLink() {
        return this.link;
    }

    public final void setLink(ItemRecord value) {
        this.link = value;
    }

    private int index;


    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

}
