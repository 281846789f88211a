/*
 * Typed token built through of or, within this package, through the constructor.
 */
package com.belvovio.viewer.internal.c.a.ps.f.rendering;

public final class TextToken extends TokenBase
{
    TextToken(String value)
    {
        super(value);
    }

    public static TextToken of(String input)
    {
        return new TextToken(input);
    }
}
