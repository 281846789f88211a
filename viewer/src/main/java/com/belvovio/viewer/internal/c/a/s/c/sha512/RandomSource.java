/*
 * Abstract source that returns the requested number of bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

public abstract class RandomSource
{
    protected RandomSource()
    {
    }

    public abstract byte[] getBytes(int count);
}
