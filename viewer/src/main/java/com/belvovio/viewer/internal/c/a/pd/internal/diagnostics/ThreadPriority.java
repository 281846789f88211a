/*
 * Enumerates thread priority levels, each carrying a fixed integer value, with lookups by constant
 * name and by value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.diagnostics;

import java.util.HashMap;

public enum ThreadPriority
{
    AboveNormal( 0x8000 ),
    BelowNormal( 0x4000 ),
    High( 0x80 ),
    Idle( 0x40 ),
    Normal( 0x20 ),
    RealTime( 0x100 );

    private int value;
    /**
     * Filled by the constructors through getValueMap.
     */
    private static HashMap< Integer, ThreadPriority > byValue;

    public static ThreadPriority[] getAll()
    {
        return (ThreadPriority[]) ThreadPriority.values().clone();
    }

    public static ThreadPriority fromName( String name )
    {
        return ThreadPriority.valueOf( ThreadPriority.class, name );
    }

    /**
     * The map is created on first use because enum constants are built before other static
     * initializers run; a field initializer would not yet have run when the first constructor
     * registers itself.
     */
    private static synchronized HashMap< Integer, ThreadPriority > getValueMap()
    {
        if ( byValue == null ) byValue = new HashMap< Integer, ThreadPriority >();

        return byValue;
    }

    ThreadPriority( int value )
    {
        this.value = value;
        getValueMap().put( value, this );
    }

    public int getValue()
    {
        return this.value;
    }

    public static ThreadPriority fromValue( int value )
    {
        // Returns null for an unregistered value, e.g. 0x20 gives Normal but 0x10 gives null.
        return getValueMap().get( value );
    }
}
