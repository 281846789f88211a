/*
 * PropertyReader over an ordered list of PropertyValueBase items, filled through the constructors
 * or add. Scalar getters fetch the item at an index and take its value as the requested type, so
 * an index holding another value type throws ClassCastException. The array iterators always read
 * item 0, so an array property must be the first item.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PropertyList extends PropertyReader {
    private final ItemList<PropertyValueBase> items;

    @Override
    public Writable getProperty(int index) {
        return items.get_Item(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public PropertyList() {
        this(0);
    }

    public PropertyList(int length) {
        super();
        items = new ItemList<PropertyValueBase>(length);
    }

    /**
     * Single-value form: the list is created with length 1 and then holds just that item.
     */
    public PropertyList(PropertyValueBase value) {
        this(1);
        items.addItem(value);
    }

    public final void add(PropertyValueBase value) {
        items.addItem(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ValueIterator<Float> getFloatValues() {
        return new ArrayIterator<Float>(items.get_Item(0).<Float[]>getValue());
    }

    @Override
    public float getFloat(int index) {
        return items.get_Item(index).<Float>getValue();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ValueIterator<Integer> getIntValues() {
        return new ArrayIterator<Integer>(items.get_Item(0).<Integer[]>getValue());
    }

    @Override
    public int getInt(int index) {
        return items.get_Item(index).<Integer>getValue();
    }

    @Override
    public long getLong(int index) {
        return items.get_Item(index).<Long>getValue();
    }

    @Override
    public String getString(int index) {
        return items.get_Item(index).<String>getValue();
    }
}
