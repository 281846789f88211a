/*
 * Abstract node holding an index, a title and a string item list that subclasses build in
 * createItems; assigning a non-null title triggers that build.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.ItemList;

abstract class AbstractItemNode extends ValueConverter3 {
    private int index;
    private ItemList<String> items;
    private int kind = 0;

    private AbstractStyleNode title;

    protected AbstractItemNode() {
        this(57);
    }

    private AbstractItemNode(int ctxGroupCount) {
        super(StringDecoder.decode(new byte[]{}), ctxGroupCount);
        // Every node starts dirty, before any title or items are set.
        setDirty(true);
    }

    final int getIndex() {
        return index;
    }

    final void setIndex(int value) {
        index = value;
    }

    final ItemList<String> getItems() {
        return items;
    }

    private void setItems(ItemList<String> value) {
        items = value;
    }

    @Override
    public int getKind() {
        return kind;
    }

    protected abstract ItemList<String> createItems();

    @Override
    String format(Object obj) {
        return StringHelper.EMPTY;
    }

    final AbstractStyleNode getTitle() {
        return title;
    }

    final void setTitle(AbstractStyleNode value) {
        title = value;
        // A null title leaves earlier items in place; each non-null assignment calls createItems
        // again and replaces the list.
        if (title != null)
            setItems(createItems());
    }
}
