/*
 * Base for the typed tokens, holding the final string value each one is built with.
 */
package com.belvovio.viewer.internal.c.a.ps.f.rendering;

public abstract class TokenBase
{
    private final String value;

    TokenBase(String value)
    {
        this.value = value;
    }
}
