/*
 * Signals an interrupted thread, saying "Thread interrupted" unless the caller gives a message,
 * and carries ArrayMarker.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public class ThreadInterruptedException2 extends SystemException2
{
    public ThreadInterruptedException2()
    {
        super("Thread interrupted");
    }

    public ThreadInterruptedException2(String message)
    {
        super(message);
    }
}
