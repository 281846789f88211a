/*
 * Holds an int value fixed at construction; createBuilder returns a new ParagraphCollection on
 * each call.
 */
package com.belvovio.viewer.internal.mime;

public abstract class BaseType
{
    private final int value;
    
    protected BaseType( int value )
    {
        this.value = value;
    }
    
    public final int getValue( )
    {
        return this.value;
    }

    public static ParagraphCollection createBuilder() 
    {
        return new ParagraphCollection( );
    }
}
