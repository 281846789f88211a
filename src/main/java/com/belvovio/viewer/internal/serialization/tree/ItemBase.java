package com.belvovio.viewer.internal.serialization.tree;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Base class of items described by property descriptors.
 */
public abstract class ItemBase {
    /**
     * Subclass constructors fill this list; the order of addItem is the order getItems returns.
     */
    protected final ObjectList<PropertyDescriptor2> items;
    private int index;
    private Dictionary2<String, Object> attributes;

    /**
     * Instantiates a new ItemBase.
     */
    public ItemBase() {
        items = new ObjectList<PropertyDescriptor2>();
        // Starts at -1 until setIndex is called.
        index = -1;
        attributes = new Dictionary2<String, Object>();
    }

    /**
     * Gets Index.
     *
     * @return the index.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Sets Index.
     *
     * @param value The value to set.
     */
    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Gets Attributes.
     *
     * @return the attributes.
     */
    public final Dictionary2<String, Object> getAttributes() {
        // Returns the stored map itself, so callers share it.
        return attributes;
    }

    /**
     * Sets Attributes.
     *
     * @param value The value to set.
     */
    public final void setAttributes(Dictionary2<String, Object> value) {
        // Replaces the whole map rather than merging into it.
        attributes = value;
    }

    /**
     * Gets the items.
     *
     * @return the items
     */
    public final PropertyDescriptor2[] getItems() {
        return items.toArray(new PropertyDescriptor2[0]);
    }
}
