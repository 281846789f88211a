package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.external.messaging.mime.util.generic.collections4.CrossPaintContext;
import com.belvovio.viewer.internal.external.messaging.mime.util.generic.collections4.ItemEnumerator;
import com.belvovio.viewer.internal.collections4.ItemList;

/**
 * This class contains properties
 */

public class PropertyCollection implements CrossPaintContext {
    /**
     * Entries
     */
    private final ItemList<MetadataProperty> entries = new ItemList<MetadataProperty>();

    /**
     * Adds property  with key 1
     *
     * @param value Value
     */
    public final void addKey1(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName1());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Add property with key 2
     *
     * @param value Value
     */
    public final void addKey2(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName2());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Add property with default key
     *
     * @param value Value
     */
    public final void addDefaultKey(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getDefaultName());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 4
     *
     * @param value Value
     */
    public final void addKey4(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName4());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 5
     *
     * @param value Value
     */
    public final void addKey5(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName5());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 8
     *
     * @param value Value
     */
    public final void addKey8(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName8());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 9
     *
     * @param value Value
     */
    public final void addKey9(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName9());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 10
     *
     * @param value Value
     */
    public final void addKey10(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName10());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Add property with key 11
     *
     * @param value Value
     */
    public final void addKey11(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName11());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 12
     *
     * @param value Value
     */
    public final void addKey12(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName12());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 14
     *
     * @param value Value
     */
    public final void addKey14(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName14());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 15
     *
     * @param value Value
     */
    public final void addKey15(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName15());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 16
     *
     * @param value Value
     */
    public final void addKey16(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName16());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 7
     *
     * @param value Value
     */
    public final void addKey7(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName7());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds property with key 6
     *
     * @param value Value
     */
    public final void addKey6(String value) {
        // Create metadata property
        MetadataProperty property = new MetadataProperty();
        property.setKey(PropertyName.getName6());
        property.setValue(value);
        property.setPrimary(true);
        addEntry(property);
    }

    /**
     * Adds the property to the list
     *
     * @param property Property to be added
     */
    public final void addEntry(MetadataProperty property) {
        if (property.isPrimary()) {
            for (MetadataProperty entry : entries) {
                if (PropertyName.isSameName(entry.getKey(), property.getKey())) {
                    entry.setPrimary(false);
                }
            }
        }
        entries.addItem(property);
    }

    /**
     * Inserts item to the list
     *
     * @param index    Index of item
     * @param property Property to be added
     */
    public final void insertEntry(int index, MetadataProperty property) {
        if (property.isPrimary()) {
            for (MetadataProperty entry : entries) {
                if (PropertyName.isSameName(entry.getKey(), property.getKey())) {
                    entry.setPrimary(false);
                }
            }
        }
        entries.insertItem(index, property);
    }

    /**
     * Returns property at given index
     *
     * @param index Index of property
     * @return Property at given index
     */
    public final MetadataProperty getEntry(int index) {
        return entries.get_Item(index);
    }

    /**
     * Sets the property at specified index
     *
     * @param index    Index
     * @param property Property
     */
    public final void setEntry(int index, MetadataProperty property) {
        if (property.isPrimary()) {
            for (MetadataProperty entry : entries) {
                if (PropertyName.isSameName(entry.getKey(), property.getKey())) {
                    entry.setPrimary(false);
                }
            }
        }
        entries.set_Item(index, property);
    }

    /**
     * Returns value indicating if property exist in the container
     *
     * @param property Metadata property
     * @return Value indicating if property exist in the container
     */
    public final boolean containsEntry(MetadataProperty property) {
        return entries.containsItem(property);
    }

    /**
     * Clears container
     */
    @Override
    public final void clear() {
        entries.clear();
    }

    /**
     * Returns index of property
     *
     * @param property Metadata property
     * @return Index of property
     */
    public final int indexOfEntry(MetadataProperty property) {
        return entries.indexOf(property);
    }

    /**
     * Removes given property
     *
     * @param property Property to be removed
     * @return Value indicating if property is successfully removed from container
     */
    public final boolean removeEntry(MetadataProperty property) {
        return entries.removeItem(property);
    }

    /**
     * Removes item at given index
     *
     * @param index Index of item
     */
    @Override
    public final void removeAt(int index) {
        entries.removeAt(index);
    }

    /**
     * Returns value indicating if list is Read only
     *
     * @return Value indicating if list is Read only
     */
    @Override
    public final boolean isReadOnly() {
        return entries.isReadOnly();
    }

    /**
     * Copies MetadataProperty List elements to an existing one-dimensional Array, starting at the specified
     * array index.
     *
     * @param array Array to copy
     * @param index Index
     */
    public final void copyToEntries(MetadataProperty[] array, int index) {
        entries.copyToTArray(array, index);
    }

    /**
     * Returns the size of property list
     *
     * @return The size of property list
     */
    @Override
    public final int size() {
        return entries.size();
    }

    /**
     * Returns enumerator of properties
     *
     * @return Enumerator of properties
     */
    @Override
    public final ItemEnumerator<MetadataProperty> iterator() {
        return entries.iterator();
    }

    /**
     * Appends entry in the list
     *
     * @param value Value to add
     */
    public void appendEntry(MetadataProperty value) {
        addEntry(value);
    }

    /**
     * Removes item from list
     *
     * @param item Item to be removed
     * @return Return true if item is removed otherwise false
     */
    public boolean removeEntryTyped(MetadataProperty item) {
        return removeEntry(item);
    }

    /**
     * Inserts item to the Metadata property List
     *
     * @param index Index of item
     * @param item  Item
     */
    public void insertEntryTyped(int index, MetadataProperty item) {
        insertEntry(index, item);
    }

    /**
     * Returns index of the item
     *
     * @param item Item
     * @return Index of the item
     */
    public int indexOfEntryTyped(MetadataProperty item) {
        return indexOfEntry(item);
    }

    /**
     * Returns value indicating if property list contains item
     *
     * @param item Item
     * @return Value indicating if property list contains item
     */
    public boolean containsEntryTyped(MetadataProperty item) {
        return containsEntry(item);
    }

    /**
     * Copies elements into array
     *
     * @param array Array to copy elements
     * @param index Index of array
     */
    public void copyToEntriesTyped(MetadataProperty[] array, int index) {
        copyToEntries(array, index);
    }

    /**
     * Sets the item for given index
     *
     * @param index Index of item
     * @param value Item
     */
    @Override
    public void set_Item(int index, Object value) {
        setEntry(index, (MetadataProperty) value);
    }

    /**
     * Gets the arbitrary property for given index
     *
     * @param index Index of item
     */
    @Override
    public Object get_Item(int index) {
        return getEntry(index);
    }

    /**
     * Inserts item to the Metadata Property List
     *
     * @param index Entry index
     * @param value Entry value
     */
    @Override
    public void insertItem(int index, Object value) {
        insertEntryTyped(index, (MetadataProperty) value);
    }

    /**
     * Returns the index of arbitrary item entry
     *
     * @param value Item entry
     */
    @Override
    public int indexOfItem(Object value) {
        return indexOfEntryTyped((MetadataProperty) value);
    }

    /**
     * Removes item from list
     *
     * @param value Item
     * @return Return true if item is removed otherwise false
     */
    @Override
    public boolean removeItem(Object value) {
        return removeEntryTyped((MetadataProperty) value);
    }

    /**
     * Copies arbitrary property List elements to an existing one-dimensional Array, starting at the specified
     * array index.
     *
     * @param array Array to copy
     * @param index Index
     */
    @Override
    public void copyToTArray(Object[] array, int index) {
        copyToEntriesTyped((MetadataProperty[]) array, index);
    }

    /**
     * Check if the arbitrary property list contains this property item
     *
     * @param value Property Entry
     * @return True if container has this value otherwise false
     */
    @Override
    public boolean containsItem(Object value) {
        return containsEntryTyped((MetadataProperty) value);
    }

    /**
     * Add arbitrary property entry to List
     *
     * @param value Property entry
     */
    @Override
    public void addItem(Object value) {
        appendEntry((MetadataProperty) value);
    }

}
