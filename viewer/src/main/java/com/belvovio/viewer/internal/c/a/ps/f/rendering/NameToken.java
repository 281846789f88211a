/*
 * Typed token that can be made only through of, since the constructor is private.
 */
package com.belvovio.viewer.internal.c.a.ps.f.rendering;

public final class NameToken extends TokenBase
{
    private NameToken(String value)
    {
        super(value);
    }

    public static NameToken of(String value)
    {
        return new NameToken(value);
    }

}
