/*
 * Handle whose target is an int array, reporting an element size of four bytes.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

class IntArrayHandle extends ArrayHandle
{
    public IntArrayHandle(int[] data, int key, int offset)
    {
        super(data, key, offset);
    }

    @Override
    public int elementSize()
    {
        return 4;
    }
}
