package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

/**
 * A named group with a label, an enabled flag and a list of properties.
 */
public class NamedGroup {

    /**
     * Group name
     */
    private String name;

    /**
     * Group label
     */
    String label;

    /**
     * Is object enabled
     */
    boolean enabled;

    /**
     * Starts null rather than empty.
     */
    ArrayList items = null;

    /**
     * Gets group name
     * 
     * @type String
     */
    public String getName() {
        return this.name;
    }

    /**
     * Properties of the group, created on first use
     */
    private PropertyList propertyList;

    /**
     * Gets property list.
     * 
     * @type PropertyList
     */
    public PropertyList getItemList() {
        // Never returns null; every call after the first returns the same list, owned by this
        // group.
        if (propertyList == null) {
            propertyList = new PropertyList(this);
        }
        return propertyList;
    }

}
