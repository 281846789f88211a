/*
 * Collects ObjectSpaceRecord and PropertyEntry objects in two separate lists that only grow
 * through addRecord and addEntry. Readers get them back through asReadOnly wrappers, so code
 * outside can add items only by way of the two add methods.
 */
package com.belvovio.viewer.internal.core.engine.model.internal.objectspace;

import com.belvovio.viewer.internal.core.engine.model.system.collections.Generic.List;
import com.belvovio.viewer.internal.core.engine.model.system.collections.ObjectModel.ReadOnlyCollection;

public class SpaceCollections {
    private final List<ObjectSpaceRecord> records = new List<ObjectSpaceRecord>();
    private final List<PropertyEntry> entries = new List<PropertyEntry>();

    /**
     * A fresh read-only wrapper is created on each call, and it is built over the live list.
     */
    public final ReadOnlyCollection<ObjectSpaceRecord> getRecords() {
        return this.records.asReadOnly();
    }

    public final ReadOnlyCollection<PropertyEntry> getEntries() {
        return this.entries.asReadOnly();
    }

    public final void addRecord(ObjectSpaceRecord objectSpaceRecord) {
        this.records.addItem(objectSpaceRecord);
    }

    public final void addEntry(PropertyEntry propertyEntry) {
        this.entries.addItem(propertyEntry);
    }
}
