/*
 * Base for handles whose target is a primitive array, adding the element width in bytes.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

public abstract class ArrayHandle extends GenericHandle<Object>
{
    protected ArrayHandle(Object data, int key, int offset)
    {
        super(data, key, offset);
    }

    public abstract int elementSize();
}
