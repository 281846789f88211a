package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

/**
 * Base interface for the elements.
 */
public interface Element2 {
    /**
     * Gets the level.
     *
     * @return The level.
     */
    short getLevel();

    /**
     * Gets the label.
     *
     * @return The label.
     */
    String getLabel();

    /**
     * Sets the label.
     *
     * @param label The label.
     */
    void setLabel(String label);
}
