/*
 * Indexed list of IconRef entries; copyFrom fills it with new IconRef copies of another list's
 * entries.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;

public class IconRefList extends ItemList6 {
    IconRefList() {
    }

    void copyFrom(IconRefList list) {
        for (int i = 0; i < list.getCount(); i++) {
            IconRef icon = new IconRef();
            icon.copyFrom(list.getIcon(i));
            ListUtils.add(items, icon);
        }
    }

    public IconRef getIcon(int index) {
        // Only indexes at or past the end are caught here, with an IllegalArgumentException.
        if (index >= items.size()) {
            throw new IllegalArgumentException("Invalid conditionalFormattingIcon index : " + index);
        }
        return (IconRef) items.get(index);
    }

    /**
     * Returns the index the icon was stored at, which is the count minus one after appending.
     */
    public int addIcon(IconRef value) {
        ListUtils.add(items, value);
        return getCount() - 1;
    }

    @Override
    public Object get(int index) {
        return getIcon(index);
    }
}
