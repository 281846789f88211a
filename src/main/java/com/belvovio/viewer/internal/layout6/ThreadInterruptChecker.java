/*
 * Turns thread interruption into an InterruptedOperationException at each cancel checkpoint;
 * canHandle accepts no exception.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.exceptions.InterruptedOperationException;

final class ThreadInterruptChecker implements ErrorHandler {

    @Override
    public final void cancel() {
        // Thread.interrupted clears the interrupt flag, so one interrupt throws only at the first
        // checkpoint after it.
        if ((Thread.interrupted()))
            throw new InterruptedOperationException();
    }

    @Override
    public final boolean canHandle(Throwable ex) {
        return false;
    }
}
