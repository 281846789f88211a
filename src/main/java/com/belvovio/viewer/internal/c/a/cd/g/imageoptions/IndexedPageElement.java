/*
 * Page element with an item index that starts at 0; it has no setter, so only the copy
 * constructor, which createCopy uses, writes it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

public class IndexedPageElement extends LegacyPageElement {
    private int itemIndex;

    public IndexedPageElement() {
        itemIndex = 0;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    protected IndexedPageElement(IndexedPageElement pageOptions) {
        super(pageOptions);
        this.itemIndex = pageOptions.itemIndex;
    }

    @Override
    protected Object createCopy() {
        return new IndexedPageElement(this);
    }
}
