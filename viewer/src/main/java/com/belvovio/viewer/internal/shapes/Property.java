package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

/**
 * Represents a named property.
 */
public class Property {

    /**
     * Property name
     */
    private String name;

    /**
     * Property value
     */
    private String value;

    /**
     * Starts null rather than empty, so callers must check it before use.
     */
    ArrayList children = null;

    String key;

    /**
     * Gets property name
     * 
     * @type String
     */
    public String getName() {
        return name;
    }

    /**
     * Gets property value
     * 
     * @type String
     */
    public String getValue() {
        return value;
    }
}
