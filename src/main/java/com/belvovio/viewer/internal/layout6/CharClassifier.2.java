package com.belvovio.viewer.internal.layout6;

final class CharClassifier
{
    private final char value;

    public CharClassifier( char value )
    {
        this.value = value;
    }

    public final char getValue()
    {
        return value;
    }

    public final boolean matches( char value )
    {
        return value == this.value;
    }
}
