package com.belvovio.viewer.internal.c.a.n.internal.keyvalue;

/**
 * Name-value pair.
 */
public class NameValue {

    /**
     * Plain holder with no setters; the getters return the fields as stored.
     */
    private int value;

    private String name;

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    public String getName() {
        return name;
    }
}
