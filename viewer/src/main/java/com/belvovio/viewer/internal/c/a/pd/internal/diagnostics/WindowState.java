/*
 * Enumerates window display states, each carrying an integer code, with lookups by constant name
 * or by code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.diagnostics;

import java.util.HashMap;

public enum WindowState
{
    /**
     * The declaration order differs from the codes, e.g. Hidden has ordinal 0 but code 1, so the
     * code rather than the ordinal is the value to store.
     */
    Hidden(   1 ),
    Maximized(3 ),
    Minimized(2 ),
    Normal(   0 );

    private int code;
    private static HashMap< Integer, WindowState > byCode;

    public static WindowState[] getAll()
    {
        return (WindowState[]) WindowState.values().clone();
    }

    public static WindowState fromName( String name )
    {
        return WindowState.valueOf( WindowState.class, name );
    }


    /**
     * The map is created lazily for the same reason as in ThreadPriority: the constructors
     * register into it before static initializers would run.
     */
    private static synchronized HashMap< Integer, WindowState > getCodeMap()
    {
        if ( byCode == null ) byCode = new HashMap< Integer, WindowState >();

        return byCode;
    }

    WindowState( int code )
    {
        this.code = code;
        getCodeMap().put( code, this );
    }

    public int getCode()
    {
        return this.code;
    }

    public static WindowState fromCode( int code )
    {
        // fromCode(3) gives Maximized; a code that no constant declares gives null.
        return getCodeMap() .get( code );
    }
}
