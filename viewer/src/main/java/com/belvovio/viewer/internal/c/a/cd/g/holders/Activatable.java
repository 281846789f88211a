package com.belvovio.viewer.internal.c.a.cd.g.holders;

/**
 * Representation of an element that can be active.
 */
public interface Activatable {
    /**
     * Determines whether element is active.
     *
     * @return true if element is active; otherwise false.
     */
    boolean isActive();
}
