/*
 * Keeps an ordered list of AssociatedPerson entries in which each PropertyName2 can have a
 * preferred entry. addDefault, insertDefault and replaceAt clear the preferred flag on stored
 * entries with the same name before storing a preferred item, so the newly stored item displaces
 * the earlier preferred one. The getValueOfKind methods read the first preferred entry for one
 * predefined name, and the setValueOfKind methods append a new preferred entry through addDefault.
 * The untyped ItemCollectionBase methods cast their Object arguments to AssociatedPerson and
 * forward through typed wrappers to the same list.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemCollectionBase;
import com.belvovio.viewer.internal.collections4.ItemIterator;
import com.belvovio.viewer.internal.collections4.ItemList;

import java.util.Iterator;

public class PropertyCollection2 implements ItemCollectionBase
{
    /**
     * Backing list that every public operation ends on; being package-private, it can also be
     * reached directly from the same package.
     */
    final ItemList<AssociatedPerson> items;
    private final Object syncRoot;
    
    public PropertyCollection2() {
        this.items = new ItemList<AssociatedPerson>();
        this.syncRoot = new Object();
    }
    
    /**
     * Walks the entries in list order and returns the value of the first one that has the
     * predefined kind1 name and is marked preferred. Returns null when there is none, including on
     * an empty collection.
     */
    public final String getValueOfKind1() {
        for (final Iterator iterator = this.iterator(); iterator.hasNext();) {
            final AssociatedPerson item = (AssociatedPerson) iterator.next();
            if (PropertyName2.areEqual(item.getPropertyName(), PropertyName2.getKind1()) && item.isPreferred()) {
                return item.getValue();
            }
        }
        return null;
    }
    
    /**
     * Appends a new entry instead of editing an existing one. Older entries with the same name
     * stay in the list but lose their preferred flag, so the matching getter then returns this
     * value.
     */
    public final void setValueOfKind1(final String value) {
        final AssociatedPerson item = new AssociatedPerson();
        item.setPropertyName(PropertyName2.getKind1());
        item.setValue(value);
        item.setPreferred(true);
        this.addDefault(item);
    }
    
    public final String getValueOfKind10() {
        for (final Iterator iterator = this.iterator(); iterator.hasNext();) {
            final AssociatedPerson item = (AssociatedPerson) iterator.next();
            if (PropertyName2.areEqual(item.getPropertyName(), PropertyName2.getKind10()) && item.isPreferred()) {
                return item.getValue();
            }
        }
        return null;
    }
    
    public final void setValueOfKind10(final String value) {
        final AssociatedPerson item = new AssociatedPerson();
        item.setPropertyName(PropertyName2.getKind10());
        item.setValue(value);
        item.setPreferred(true);
        this.addDefault(item);
    }
    
    public final String getValueOfKind11() {
        for (final Iterator iterator = this.iterator(); iterator.hasNext();) {
            final AssociatedPerson item = (AssociatedPerson) iterator.next();
            if (PropertyName2.areEqual(item.getPropertyName(), PropertyName2.getKind11()) && item.isPreferred()) {
                return item.getValue();
            }
        }
        return null;
    }
    
    public final void setValueOfKind11(final String value) {
        final AssociatedPerson item = new AssociatedPerson();
        item.setPropertyName(PropertyName2.getKind11());
        item.setValue(value);
        item.setPreferred(true);
        this.addDefault(item);
    }
    
    public final void setValueOfKind12(final String value) {
        final AssociatedPerson item = new AssociatedPerson();
        item.setPropertyName(PropertyName2.getKind12());
        item.setValue(value);
        item.setPreferred(true);
        this.addDefault(item);
    }
    
    /**
     * Non-preferred items are appended without touching other entries. For a preferred item the
     * loop runs before addItem, so the new item keeps its own flag unless it was already in the
     * list.
     */
    public final void addDefault(final AssociatedPerson item) {
        if (item.isPreferred()) {
            for (final AssociatedPerson existingItem : this.items) {
                if (PropertyName2.areEqual(existingItem.getPropertyName(), item.getPropertyName())) {
                    existingItem.setPreferred(false);
                }
            }
        }
        this.items.addItem(item);
    }
    
    /**
     * Applies the same preferred-flag rule as addDefault, but places the item at index; index
     * checking is left to ItemList.insertItem.
     */
    public final void insertDefault(final int index, final AssociatedPerson item) {
        if (item.isPreferred()) {
            for (final AssociatedPerson existingItem : this.items) {
                if (PropertyName2.areEqual(existingItem.getPropertyName(), item.getPropertyName())) {
                    existingItem.setPreferred(false);
                }
            }
        }
        this.items.insertItem(index, item);
    }
    
    public final AssociatedPerson getItemAt(final int index) {
        return this.items.get_Item(index);
    }
    
    /**
     * The flag reset covers all entries, including the one about to be overwritten at index,
     * before set_Item stores the new item.
     */
    public final void replaceAt(final int index, final AssociatedPerson item) {
        if (item.isPreferred()) {
            for (final AssociatedPerson existingItem : this.items) {
                if (PropertyName2.areEqual(existingItem.getPropertyName(), item.getPropertyName())) {
                    existingItem.setPreferred(false);
                }
            }
        }
        this.items.set_Item(index, item);
    }
    
    public final boolean contains(final AssociatedPerson item) {
        return this.items.containsItem(item);
    }
    
    @Override
    public final void clear() {
        this.items.clear();
    }
    
    /**
     * position, remove and contains match entries through ItemList, not by property name.
     */
    public final int position(final AssociatedPerson item) {
        return this.items.indexOf(item);
    }
    
    public final boolean remove(final AssociatedPerson item) {
        return this.items.removeItem(item);
    }
    
    @Override
    public final void removeAt(final int index) {
        this.items.removeAt(index);
    }
    
    @Override
    public final boolean isReadOnly() {
        return this.items.isReadOnly();
    }
    
    public final void copyTo(final AssociatedPerson[] array, final int arrayIndex) {
        this.items.copyToTArray(array, arrayIndex);
    }
    
    @Override
    public final int size() {
        return this.items.size();
    }
    
    @Override
    public final ItemIterator<AssociatedPerson> iterator() {
        return this.items.iterator();
    }
    
    /**
     * The typed wrappers below and the ItemCollectionBase overrides forward in chains, for example
     * addItem to add to addDefault, so the preferred-flag rule holds whichever entry point is
     * used.
     */
    public void add(final AssociatedPerson item) {
        this.addDefault(item);
    }
    
    public boolean discard(final AssociatedPerson item) {
        return this.remove(item);
    }
    
    public void insert(final int index, final AssociatedPerson item) {
        this.insertDefault(index, item);
    }
    
    public int indexOf(final AssociatedPerson item) {
        return this.position(item);
    }
    
    public boolean has(final AssociatedPerson item) {
        return this.contains(item);
    }
    
    public void copyToArray(final AssociatedPerson[] array, final int arrayIndex) {
        this.copyTo(array, arrayIndex);
    }
    
    /**
     * A value that is not an AssociatedPerson fails with ClassCastException at the cast, before
     * the collection changes.
     */
    @Override
    public void set_Item(final int index, final Object value) {
        this.replaceAt(index, (AssociatedPerson)value);
    }
    
    @Override
    public Object get_Item(final int index) {
        return this.getItemAt(index);
    }
    
    @Override
    public void insertItem(final int index, final Object value) {
        this.insert(index, (AssociatedPerson)value);
    }
    
    @Override
    public int indexOfItem(final Object item) {
        return this.indexOf((AssociatedPerson)item);
    }
    
    @Override
    public boolean removeItem(final Object item) {
        return this.discard((AssociatedPerson)item);
    }
    
    /**
     * The array itself is cast, so an Object[] that is not an AssociatedPerson[] at run time
     * throws ClassCastException even if its slots could hold the entries.
     */
    @Override
    public void copyToTArray(final Object[] array, final int arrayIndex) {
        this.copyToArray((AssociatedPerson[])array, arrayIndex);
    }
    
    @Override
    public boolean containsItem(final Object item) {
        return this.has((AssociatedPerson)item);
    }
    
    @Override
    public void addItem(final Object value) {
        this.add((AssociatedPerson)value);
    }
}
