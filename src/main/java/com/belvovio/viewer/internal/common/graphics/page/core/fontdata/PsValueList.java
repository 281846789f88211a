/*
 * Counterpart of PsEntryList for PsValue items: items go into and come out of the inner list, and
 * get_Item casts through getEntry.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.fontdata;

import com.belvovio.viewer.internal.common.graphics.page.core.collections.ListBase;

public class PsValueList extends ListBase {
    public final PsValue getEntry(int index) {
        return (PsValue)getInnerList().get_Item(index);
    }

    public final void addEntry(PsValue entry) {
        getInnerList().addItem(entry);
    }

    @Override
    public Object get_Item(int index) {
        return getEntry(index);
    }
}
