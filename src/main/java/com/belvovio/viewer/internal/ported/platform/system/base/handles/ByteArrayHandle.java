/*
 * Handle whose target is a byte array, reporting an element size of one byte.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

class ByteArrayHandle extends ArrayHandle
{
    public ByteArrayHandle(byte[] data, int key, int offset)
    {
        super(data, key, offset);
    }

    @Override
    public int elementSize()
    {
        return 1;
    }
}
