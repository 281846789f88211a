/*
 * Handle whose target is a long array, reporting an element size of eight bytes.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

class LongArrayHandle extends ArrayHandle
{
    public LongArrayHandle(long[] data, int key, int offset)
    {
        super(data, key, offset);
    }

    @Override
    public int elementSize()
    {
        return 8;
    }
}
