/*
 * Entry of a ProtectionList that has its own SaveSettings and a record collection whose owner is
 * this item.
 */
package com.belvovio.viewer.internal.shapes;

public class ProtectedItem {
    ProtectionList owner;
    SaveSettings settings;
    RecordCollection3 records;

    ProtectedItem(ProtectionList protection) {
        this.owner = protection;
        this.settings = new SaveSettings();
        this.records = new RecordCollection3(this);
    }

    public RecordCollection3 getRecords() {
        return this.records;
    }
}
