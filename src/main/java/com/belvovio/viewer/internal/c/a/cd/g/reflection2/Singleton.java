package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

/**
 * A class with a single shared instance.
 */
@PathOperation
public class Singleton
{
    /**
     * A single instance of the Singleton class.
     */
    public static final Singleton instance = new Singleton( );

    /**
     * The private constructor keeps instance as the only object of this class.
     */
    private Singleton( )
    {
    }
}
