/*
 * Returns, for whatever item it is given, a new list to which ListUtil.add puts the owner's
 * findDocumentPoint result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ItemListProvider extends NodeWalker {
    public ItemListProvider(ModelNavigator navigator, boolean flag) {
        super(navigator, flag);
    }

    @Override
    public final ArrayList<ListItem> process(ListItem item) {
        ArrayList list = new ArrayList();
        ListUtil.add(list, this.getOwner().findDocumentPoint());
        return list;
    }
}
