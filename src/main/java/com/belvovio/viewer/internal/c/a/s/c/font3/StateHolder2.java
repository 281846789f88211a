/*
 * Holds one FontDescriptor, created at construction and returned by getState.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class StateHolder2
{
    private FontDescriptor state = new FontDescriptor();

    public StateHolder2()
    {
    }

    public final FontDescriptor getState()
    {
        return state;
    }
}
