package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.core.lib.sys.exceptions.ConnectionFilter;

/**
 * The exception that is thrown when a waiting thread is interrupted.
 *
 */
@ReflectedAttribute
public class ThreadInterruptedException2
    extends ConnectionFilter
{
    public ThreadInterruptedException2(){ super("Thread interrupted"); }
    /**
     * Used by WaitHandle.waitTimeout to carry the interrupted wait's message.
     */
    public ThreadInterruptedException2(String message){ super(message); }
}
