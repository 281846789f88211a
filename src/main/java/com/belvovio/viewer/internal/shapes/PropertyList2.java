package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.core.shapes.runtime.lang.collections.ListUtils;

public class PropertyList2 extends ItemList6 {
    private ChartElement2 parent;

    ChartElement2 getParent() {
        return parent;
    }

    PropertyList2(ChartElement2 entry) {
        parent = entry;
    }

    public PropertyEntry getItem(int index) {
        return (PropertyEntry) items.get(index);
    }

    /**
     * Get the property entry of the specified type.
     * @param type Property entry type.
     * @return If cannot find out a entry with specified type, and null will be returned; Otherwise, the entry will be returned.
     */

    public PropertyEntry findByType(int type) {
        // When several entries share a type, the first one wins.
        for (int j = 0; j < getCount(); j++) {
            if (getItem(j).getType() == type) {
                return getItem(j);
            }
        }

        return null;
    }

    int add(PropertyEntry entry) {
        ListUtils.add(items, entry);
        return getCount() - 1;
    }

    /**
     * Appends copies after any existing entries; the list is not cleared first. Each copy is owned
     * by this list, so its document is resolved through this list's parent.
     */
    void copyFrom(PropertyList2 list, ArgbPacker argbPacker) {
        for (int i = 0; i < list.getCount(); i++) {
            PropertyEntry entry = list.getItem(i);
            PropertyEntry e = new PropertyEntry(this, entry.getType());
            e.copyFrom(entry, argbPacker);
            ListUtils.add(items, e);
        }
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
