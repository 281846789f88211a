package com.belvovio.viewer.internal.cache;

/**
 * The interface represents cache of arrays of same type.
 *
 */
public interface ArrayPool<T> {

    /**
     * Obtains the array with given <b>size</b>.
     *
     * @param size Reserved size.
     * @return Cached or newly allocated array.
     */
    <RetT> RetT get(int size);

    /**
     * Clears all allocated arrays.
     */
    void clear();
}
