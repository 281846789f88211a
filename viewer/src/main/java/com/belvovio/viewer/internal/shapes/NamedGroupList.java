package com.belvovio.viewer.internal.shapes;

/**
 * A class that holds a collection of named group objects
 */
public class NamedGroupList extends ItemList6
{
    byte[] data;

    /**
     * 
     * @param index int
     * @return NamedGroup
     */
    public NamedGroup getGroup(int index) {
        // Throws ClassCastException when the entry at index is not a NamedGroup.
        return (NamedGroup) items.get(index);
    }

    @Override
    public Object get(int index) {
        return getGroup(index);
    }
}
