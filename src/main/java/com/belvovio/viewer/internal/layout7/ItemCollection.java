/*
 * Groups HyperlinkRef items under integer keys, creating each key's list on first use, and
 * flattens them back into one list on request.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ItemCollection
{
    private IntegerList<ArrayList<HyperlinkRef>> itemsByIndex;
    
    ItemCollection() {
        this.itemsByIndex = new IntegerList<ArrayList<HyperlinkRef>>();
    }
    
    /**
     * Items added under the same key keep their insertion order within that key's list.
     */
    public final void addItem(final HyperlinkRef hyperlinkRef, final int k) {
        if (!this.itemsByIndex.containsKey(k)) {
            this.itemsByIndex.add(k, new ArrayList<HyperlinkRef>());
        }
        ListUtil.add(this.itemsByIndex.get(k), hyperlinkRef);
    }
    
    /**
     * Builds a new list by walking keys in the order getKeyAt reports them, so items come out
     * grouped by key.
     */
    public final Iterable<HyperlinkRef> getAllItems() {
        final ArrayList<HyperlinkRef> list = new ArrayList<HyperlinkRef>();
        for (int i = 0; i < this.itemsByIndex.getCount(); ++i) {
            for (final HyperlinkRef hyperlinkRef : this.itemsByIndex.get(this.itemsByIndex.getKeyAt(i))) {
                ListUtil.add(list, hyperlinkRef);
            }
        }
        return list;
    }
}
