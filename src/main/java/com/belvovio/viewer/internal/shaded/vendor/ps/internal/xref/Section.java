/*
 * Holds two integers and an ordered list of XRefEntry items. addItem appends an entry, and getItem
 * reads one back by position.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref;

import com.belvovio.viewer.internal.shaded.vendor.ps.platform.util.collections.EntryIterable;

public class Section {
    /**
     * The number argument is stored as width and the size argument as height. So getWidth returns
     * the number and getHeight returns the size.
     */
    public Section(int number, int size) {
        setWidth(number);
        setHeight(size);
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    private void setWidth(int value) {
        width = value;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    private void setHeight(int value) {
        height = value;
    }

    private EntryIterable<XRefEntry> items = new EntryIterable<XRefEntry>();

    public final void addItem(XRefEntry xEntry) {
        items.addItem(xEntry);
    }

    public final XRefEntry getItem(int idx) {
        return items.get_Item(idx);
    }
}
