/*
 * Holds an object only through a weak reference, so once it is collected getTarget returns null
 * and isAlive returns false.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import java.lang.ref.WeakReference;

public class WeakHolder
{
    private WeakReference<Object> reference = null;

    public WeakHolder(Object obj)
    {
        reference = new WeakReference<>(obj);
    }

    public Object getTarget()
    {
        return reference.get();
    }

    public boolean isAlive()
    {
        return reference.get() != null;
    }

}
