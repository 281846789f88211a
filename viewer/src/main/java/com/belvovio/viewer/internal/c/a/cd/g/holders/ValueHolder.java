package com.belvovio.viewer.internal.c.a.cd.g.holders;

/**
 * Wrapper of a value represented by any specified type.
 */
public interface ValueHolder {
    /**
     * Gets the value.
     *
     * @return Underlying value.
     */
    Object getValue();

    /**
     * Sets the value.
     *
     * @param value Underlying value.
     */
    void setValue(Object value);
}
