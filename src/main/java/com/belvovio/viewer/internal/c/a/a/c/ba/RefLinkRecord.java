/*
 * Like LinkRecord, refers to an ItemRecord, but its integer index has only a setter.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class RefLinkRecord extends BaseRecord {
    private ItemRecord link;


    public final ItemRecord getLink() {
        return this.link;
    }

    public final void setLink(ItemRecord value) {
        this.link = value;
    }



    private int index;
    public final void setIndex(int value) {
        this.index = value;
    }

}
