package com.belvovio.viewer.internal.shapes;

/**
 * Interface with two methods: mapIndex translates an int index, and size returns an int.
 */
interface IndexMap
{
    public abstract int mapIndex(int index);

    public abstract int size();
}
