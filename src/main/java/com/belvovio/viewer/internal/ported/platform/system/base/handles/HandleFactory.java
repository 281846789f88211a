/*
 * Picks the Handle subclass for a target: ObjectHandle when data is null or the key or offset is
 * negative, a sized handle for byte, short, int and long arrays, and GenericHandle for anything
 * else, including other array types.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

class HandleFactory
{
    public static Handle create(Object data, int key, int offset)
    {
        if ((data == null) || (key < 0) || (offset < 0))
        {
            return new ObjectHandle(key, offset);
        }
        else if (data instanceof byte[])
        {
            return new ByteArrayHandle((byte[])data, key, offset);
        }
        else if (data instanceof short[])
        {
            return new ShortArrayHandle((short[])data, key, offset);
        }
        else if (data instanceof int[])
        {
            return new IntArrayHandle((int[])data, key, offset);
        }
        else if (data instanceof long[])
        {
            return new LongArrayHandle((long[])data, key, offset);
        }
        else
        {
            return new GenericHandle<Object>(data, key, offset);
        }
    }
}
