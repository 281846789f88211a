/*
 * Expands a list item into start and center entries for every cursor its owner holds under the
 * item's key, and flags only the final cursor as last.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class ChildCollector extends NodeWalker {

    public ChildCollector(ModelNavigator navigator, boolean flag) {
        super(navigator, flag);
    }

    // Kinds 1 and 2 expand into entries for each cursor; other kinds give an empty list.
    @Override
    public final ArrayList<ListItem> process(ListItem item) {
        ArrayList<ListItem> result = new ArrayList<ListItem>();

        switch (item.getKind()) {
            case 1:
            case 2: {
                ArrayList<Cursor> cursors = getOwner().getCursors(item.getKey());
                // An empty cursor list gives an empty result. With three cursors, isLast is true
                // only at i = 2, so appendStartUnlessStrict sees the end exactly once.
                for (int i = 0; i < cursors.size(); i++) {
                    Cursor cursor = cursors.get(i);
                    appendStart(result, cursor);
                    appendCenter(result, cursor);
                    boolean isLast = (i == cursors.size() - 1);
                    appendStartUnlessStrict(result, cursor, isLast);
                }
                break;
            }
            case 3:
            case 5:
            default:
                break;
        }

        return result;
    }
}
