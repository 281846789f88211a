/*
 * Handle whose target is a short array, reporting an element size of two bytes.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

class ShortArrayHandle extends ArrayHandle
{
    public ShortArrayHandle(short[] data, int key, int offset)
    {
        super(data, key, offset);
    }

    @Override
    public int elementSize()
    {
        return 2;
    }
}
