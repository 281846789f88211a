/*
 * List of ProtectedItem entries for one workbook, with protection settings and a separate user
 * list. initializeDefaults creates one item and one user entry, each with fresh key bytes. writeTo
 * updates the references in every item's records at most once, guarded by isProtected.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ColorInfo;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import java.util.Iterator;

public class ProtectionList extends ItemList6 {
    boolean locked;
    boolean saved;
    boolean visible;
    boolean enabled;
    int timeout;
    boolean dirty;
    boolean shared;
    boolean editable;
    int mode;
    int version;
    int level;
    byte[] keyData;
    byte[] hashData;
    ObjectList2 userList;
    Workbook2 workbook;
    int count;
    String label;
    boolean ready;
    long timestamp;
    String creator;
    boolean isProtected;

    ProtectionList(Workbook2 source) {
        this.locked = false;
        this.visible = true;
        this.enabled = true;
        this.timeout = 30;
        this.shared = true;
        this.editable = true;
        this.mode = 0;
        this.version = 1;
        this.level = 6;
        this.creator = "Contoso";
        this.isProtected = true;
        this.userList = new ObjectList2();
        this.workbook = source;
    }

    public ProtectedItem getItem(int index) {
        return items.get(index);
    }

    void initializeDefaults() {
        this.keyData = ColorInfo.create().toByteArray();
        ProtectedItem item = new ProtectedItem(this);
        this.add(item);
        ColorInfo key = ColorInfo.create();
        item.settings.data = key.toByteArray();
        item.settings.key = CalendarDate.now();
        // Sheet indexes are 1-based and version is one more than the sheet count. With 3 sheets,
        // sheetIndexes is [1, 2, 3] and version is 4; with no sheets, the array is empty and
        // version is 1.
        int count = this.workbook.getSheets().getCount();
        item.settings.version = count + 1;
        item.settings.name = "Administrator";
        item.settings.sheetIndexes = new int[count];

        for (int i = 1; i <= count; ++i) {
            item.settings.sheetIndexes[i - 1] = i;
        }

        // The entry is added to the user list before its fields are filled in, and it shares the
        // same CalendarDate object as the item's key.
        ShapeRecordEntry entry = new ShapeRecordEntry();
        this.userList.add(entry);
        entry.data = ColorInfo.create().toByteArray();
        entry.name = "Administrator";
        entry.length = -524803953;
        entry.owner = item.settings.key;
    }

    int add(ProtectedItem item) {
        ListUtils.add(items, item);
        // Returns the position of the new item, taken as the last index after the add.
        return this.items.size() - 1;
    }

    void writeTo(ParseContext2 context) {
        // The constructor sets isProtected to true, so this does nothing until the flag is
        // cleared. After one pass the flag is set again, so repeat calls also do nothing.
        if (!this.isProtected) {
            CommandDispatcher updater = new CommandDispatcher(context);
            updater.setMode(1);
            Iterator signature = this.iterator();

            while (signature.hasNext()) {
                ProtectedItem item = (ProtectedItem) signature.next();
                item.records.updateReferences(updater);
            }

            this.isProtected = true;
        }
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
