package com.belvovio.viewer.internal.shapes;

/**
 * Computes an Object value from a ValueHolder4.
 */
public interface ValueProvider {
    Object evaluate(ValueHolder4 holder);
}
