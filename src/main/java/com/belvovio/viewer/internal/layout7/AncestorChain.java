/*
 * Collects the nodes reached by calling first() again and again from a starting item, then
 * reverses them so the last one found comes first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Collections;

final class AncestorChain extends NodeWalker {
    public AncestorChain(ModelNavigator navigator, boolean flag) {
        super(navigator, flag);
    }

    @Override
    public final ArrayList<ListItem> process(ListItem item) {
        ArrayList list = new ArrayList();
        ListItem next;
        ListItem current = item;
        // The loop stops when first returns null, and the starting item is never added, so an item
        // with no first node gives an empty list.
        while ((next = this.first(current)) != null) {
            ListUtil.add(list, next);
            current = next;
        }
        Collections.reverse(list);
        return list;
    }
}
