/*
 * Immutable reference to a target object plus an integer key and offset, where the key is the
 * WeakRegistry id of the target. of and ofWithOffset register the target and build the handle
 * through HandleFactory; getPosition packs key and offset into one long, and fromPosition reverses
 * it and looks the target up again.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

public abstract class Handle
{
    private final Object target;
    private final int key;
    private final int offset;

    protected Handle(Object target, int key, int offset)
    {
        this.target = target;
        this.key = key;
        this.offset = offset;
    }

    public Object getTarget()
    {
        return target;
    }

    public int getKey()
    {
        return this.key;
    }

    public int getOffset()
    {
        return this.offset;
    }

    public long getPosition()
    {
        return pack(getKey(), getOffset());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        // Equality uses only target identity and offset; the key is not compared.
        return (offset == ((Handle)obj).offset)
               && ((target == null) ? (((Handle)obj).target == null) : (target == ((Handle)obj).target));
    }

    @Override
    public int hashCode()
    {
        return 31 * System.identityHashCode(target) + offset;
    }

    /**
     * Key goes to the high 32 bits and offset to the low 32: key 3 with offset 5 gives
     * 0x0000000300000005.
     */
    public static long pack(int index, int offset)
    {
        return ((long)index << 32) | offset;
    }

    public static Handle fromPosition(long value)
    {
        int key = (int)(value >> 32);
        // If the target was collected or the key is unknown, resolve gives null and the factory
        // returns an ObjectHandle.
        return HandleFactory.create(WeakRegistry.resolve(key), key, (int)value);
    }

    public static Handle of(Object data)
    {
        return ofWithOffset(data, 0);
    }

    public static Handle ofWithOffset(Object data, int offset)
    {
        int id = data == null ? 0 : WeakRegistry.register(data);
        return HandleFactory.create(data, id, offset);
    }

    public static final Handle EMPTY = of(null);
}
