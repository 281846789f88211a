/*
 * Typed list of PsEntry items over ListBase's inner list. get_Item reads through getEntry, so an
 * item of another type throws ClassCastException when read.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.fontdata;

import com.belvovio.viewer.internal.common.graphics.page.core.collections.ListBase;

public class PsEntryList extends ListBase {
    public final PsEntry getEntry(int index) {
        return (PsEntry)getInnerList().get_Item(index);
    }


    public final void addEntry(PsEntry entry) {
        getInnerList().addItem(entry);
    }


    @Override
    public Object get_Item(int index) {
        return getEntry(index);
    }
}
