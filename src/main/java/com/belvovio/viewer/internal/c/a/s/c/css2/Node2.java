package com.belvovio.viewer.internal.c.a.s.c.css2;

import java.util.ArrayList;
import java.util.List;

/**
 * order and label stay null until set, while entries is never null.
 */
class Node2 {
    private Long order;
    private String label;
    private List<ColorHolder> entries = new ArrayList<>();

    /**
     * Gets an order of an element.
     *
     * @return Order of an element.
     */
    public Long getOrder() {
        return order;
    }

    /**
     * Sets an order of an element.
     * @param value Order of an element.
     */
    public void setOrder(Long value) {
        order = value;
    }

    /**
     * Gets a name of an element.
     *
     * @return Name of an element.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets a name of an element.
     *
     * @param value Name of an element.
     */
    public void setLabel(String value) {
        label = value;
    }

    /**
     * Gets the list of entries.
     *
     * @return List of entries.
     */
    public List<ColorHolder> getEntries() {
        // Returns the live list, so callers add or remove entries directly.
        return entries;
    }
}
