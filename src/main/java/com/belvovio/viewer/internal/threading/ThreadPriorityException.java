/*
 * Error type built on ErrorBase, passing the caller's stop flag with a fixed second argument of 1.
 */
package com.belvovio.viewer.internal.threading;

import com.belvovio.viewer.internal.ported.lib.net.runtime.errors.ErrorBase;

public final class ThreadPriorityException extends ErrorBase
{
    public ThreadPriorityException(boolean stop)
    {
        super(stop, 1);
    }
}
