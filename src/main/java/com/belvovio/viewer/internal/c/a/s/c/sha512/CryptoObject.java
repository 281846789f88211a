/*
 * Base type whose toString reports the simple class name under the System.Security.Cryptography
 * namespace.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public abstract class CryptoObject
{
    protected CryptoObject()
    {
    }

    @Override
    public String toString()
    {
        String name = ObjectUtils.getTypeHandle(this).getFullName();
        // lastIndexOf gives -1 when there is no dot, so the whole name is kept.
        String class_name = name.substring(name.lastIndexOf('.') + 1);
        return "System.Security.Cryptography." + class_name;
    }
}
