/*
 * Models a storage directory entry that owns a list of child entries and looks them up by exact
 * name, scanning in insertion order and stopping at the first match. Both constructors set the
 * object type to 1, and the second one also sets the name.
 */
package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringExtensions;

public class StorageEntry extends DirectoryEntry {
    private final ItemList<DirectoryEntry> children;

    public StorageEntry() {
        children = new ItemList<DirectoryEntry>();

        objectType = TypeUtil.toShort((byte) 1, 6);
    }

    public StorageEntry(String name) {
        children = new ItemList<DirectoryEntry>();

        objectType = TypeUtil.toShort((byte) 1, 6);

        setName(name);
    }

    /**
     * Appends without checking for a duplicate name, so a later lookup by that name finds the
     * earlier entry.
     */
    public boolean addChild(DirectoryEntry entry) {
        children.addItem(entry);

        return true;
    }

    /**
     * A null name is never compared and gives false.
     */
    public boolean containsName(String name) {
        if (name != null) {
            for (int i = 0; i < children.size(); i++) {
                if (StringExtensions.equals(children.get_Item(i).getName(), name)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public boolean removeChild(DirectoryEntry entry) {
        children.removeItem(entry);

        return true;
    }

    /**
     * If no child has the name, the null from findChildByName goes to removeItem; true is returned
     * either way.
     */
    public boolean removeChildByName(String name) {
        children.removeItem(findChildByName(name));

        return true;
    }

    public DirectoryEntry findChildByName(String name) {
        if (name != null) {
            for (int i = 0; i < children.size(); i++) {
                DirectoryEntry entry = children.get_Item(i);

                if (StringExtensions.equals(entry.getName(), name)) {
                    return entry;
                }
            }
        }

        return null;
    }

    /**
     * Returns the live list, so changes made through it change this storage's children.
     */
    public ItemList<DirectoryEntry> getChildren() {
        return children;
    }
}
