/*
 * Returns a new list holding the given item, followed by what processKind(3, ...) of the
 * NodeWalker base yields for that item.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.words.internal.ListUtil;

import java.util.ArrayList;

final class ItemListExpander extends NodeWalker
{
    public ItemListExpander(final ModelNavigator modelNavigator, final boolean b) {
        super(modelNavigator, b);
    }
    
    @Override
    public final ArrayList<ListItem> process(final ListItem listItem) {
        final ArrayList<ListItem> list = new ArrayList<ListItem>();
        ListUtil.add(list, listItem);
        ListUtil.add(list, this.processKind(3, listItem));
        return list;
    }
}
