/*
 * Holds the ProcessContext items of a VbaProject and finds or removes them by name, with the flag
 * passed to StringUtils.compare set so that case is ignored; lastIndex starts at -1.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.core.collections.ListUtils;

import java.util.Iterator;

public class NameCollection extends ItemList6 {
    short lastIndex;
    VbaProject owner;

    NameCollection(VbaProject owner) {
        this.owner = owner;
        this.lastIndex = -1;
    }

    void addItem(ProcessContext item) {
        ListUtils.add(this.items, item);
    }

    public ProcessContext getItem(int index) {
        return (ProcessContext) this.items.get(index);
    }

    /**
     * Matches the sheet's fallback name and removes only the first matching item, then stops.
     */
    public void removeName(Worksheet2 sheet) {
        String sheetName = sheet.getFallbackName();

        for (int i = 0; i < this.getCount(); ++i) {
            ProcessContext item = this.getItem(i);
            if (StringUtils.compare(item.name, sheetName, true) == 0) {
                this.items.remove(i);
                break;
            }
        }

    }

    public ProcessContext getByName(String name) {
        for (int i = 0; i < this.getCount(); ++i) {
            ProcessContext item = this.getItem(i);
            if (StringUtils.compare(item.name, name, true) == 0) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns true when any item has a non-null reference; an empty collection gives false.
     */
    boolean hasReferences() {
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            ProcessContext item = (ProcessContext) iterator.next();
            if (item.reference != null) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object get(int i) {
        return getItem(i);
    }
}
