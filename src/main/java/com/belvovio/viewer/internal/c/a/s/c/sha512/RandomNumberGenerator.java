/*
 * Base for random byte sources. create builds the default AutoShape2 by class name through
 * TypeFactory.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public abstract class RandomNumberGenerator
{
    protected RandomNumberGenerator()
    {
    }

    public static RandomNumberGenerator create()
    {
        return createFromName(AutoShape2.class.getName());
    }

    public static RandomNumberGenerator createFromName(String rngName)
    {
        // The instance is cast, so a name of a class that is not a RandomNumberGenerator throws
        // ClassCastException.
        return (RandomNumberGenerator) TypeFactory.createInstance(rngName);
    }

    public abstract void getBytes(byte[] data);

    public abstract void getNonZeroBytes(byte[] data);

    @Override
    public String toString()
    {
        String name = ObjectUtils.getTypeHandle(this).getFullName();
        // -1 from lastIndexOf keeps the whole name when there is no dot.
        String class_name = name.substring(name.lastIndexOf('.') + 1);
        return "System.Security.Cryptography." + class_name;
    }
}
