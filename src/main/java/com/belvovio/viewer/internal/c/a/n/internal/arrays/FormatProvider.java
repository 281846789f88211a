package com.belvovio.viewer.internal.c.a.n.internal.arrays;

/**
 * Implementations return null for an unsupported type, so callers must check the result.
 */
public interface FormatProvider {
    /**
     * Resolves the specified type of an object.
     *
     * @return An object of the specified type; otherwise null if could not be found.
     */
    Object resolve(Type2 type);
}
