/*
 * Signals a bad thread state with a default or supplied message, and carries ArrayMarker.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public class ThreadStateException2 extends SystemException2
{
    public ThreadStateException2()
    {
        super("Thread State Error");
    }

    public ThreadStateException2(String message)
    {
        super(message);
    }
}
