/*
 * Abstract 512-bit hash base; create builds Sha512Algorithm2 by class name through TypeFactory.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

public abstract class Sha512Algorithm extends KeyedHashBase
{
    public static Sha512Algorithm create()
    {
        return createFromName(Sha512Algorithm2.class.getName());
    }

    public static Sha512Algorithm createFromName(String algName)
    {
        // A class that is not a Sha512Algorithm fails the cast.
        return (Sha512Algorithm) TypeFactory.createInstance(algName);
    }

    protected Sha512Algorithm()
    {
        this.hashSize = 512;
    }
}
