package com.belvovio.viewer.internal.shapes;

/**
 * A class that holds a collection of property objects
 */

public class PropertyList extends ItemList6 {

    /**
     * Fixed at construction; getItemList passes the group that creates the list.
     */
    final NamedGroup owner;

    PropertyList(NamedGroup owner) {
        super();
        this.owner = owner;
    }

    /**
     * 
     * @param index int
     * @return Property
     */
    public Property getProperty(int index) {
        return (Property) items.get(index);
    }

    @Override
    public Object get(int index) {
        return getProperty(index);
    }
}
