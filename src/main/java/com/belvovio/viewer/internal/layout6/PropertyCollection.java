/*
 * Builds a fixed, read-only set of ChildProperty entries bound to one Context: the constructor
 * rejects a null owner, then adds nine entries, each created from a copied key's plain table.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.model.layout.exceptions.ArgumentNullException3;

public final class PropertyCollection extends KeyedCollection<ChildProperty> {
    private final Context propertyOwner;

    PropertyCollection(Context propertyOwner) {
        if (propertyOwner == null) {
            throw new ArgumentNullException3(EncodedStrings.decode(new byte[]{}));
        } else {
            this.propertyOwner = propertyOwner;
            initDefaults();
        }
    }

    private void addEntry(ConvertibleKey<String, Integer> entry) {
        ChildProperty prop = new ChildProperty(propertyOwner, entry.createPlainTable());
        addItem(prop);
    }

    private void initDefaults() {
        // Entries are added in this order, so positional access follows it; the owner must be
        // assigned before this runs because addEntry passes it to each ChildProperty.
        addEntry(KeyTags.tagKeyString3.copy());
        addEntry(KeyTags.tagKeyString4.copy());
        addEntry(KeyTags.tagKeyString8.copy());
        addEntry(KeyTags.tagKeyString7.copy());
        addEntry(KeyTags.tagKeyString6.copy());
        addEntry(KeyTags.tagKeyString5.copy());
        addEntry(KeyTags.tagKeyString68.copy());
        addEntry(KeyTags.tagKeyString67.copy());
        addEntry(KeyTags.tagKeyString72.copy());
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }
}
