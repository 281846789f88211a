package com.belvovio.viewer.internal.collections;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

/**
 * Defines size, enumerators, and synchronization methods for collections.
 */
public interface Collection2<T>
        extends GroupSource<T>
{
    /**
     * Gets the number of elements contained in the Collection2.
     *
     * @return The number of elements contained in the Collection2.
     */
    int size();

    /**
     * Gets an object that can be used to synchronize access to the Collection2.
     *
     * @return An object that can be used to synchronize access to the Collection2.
     */
    Object getSyncRoot();

    /**
     * Copies the elements of the Collection2 to an Array, starting at a particular Array index.
     *
     * @param array The one-dimensional Array that is the destination of the elements copied from the collection.
     *      The Array must have zero-based indexing.
     * @param index The zero-based index in array at which copying begins.
     */
    void copyTo(SystemArray array, int index);
}
