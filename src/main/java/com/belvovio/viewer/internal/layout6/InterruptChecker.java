/*
 * Checks for cancellation during long-running work. cancel throws InterruptException when the
 * current thread has been interrupted or the token reports that it is cancelled, and canHandle
 * tells whether a caught throwable is that exception.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.exceptions.InterruptException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class InterruptChecker implements ErrorHandler {

    private final Comparison token;

    /**
     * Throws so that an instance cannot be built without a token.
     */
    private InterruptChecker() {
        throw new UnsupportedOperationException();
    }

    public InterruptChecker(Comparison token) {
        this.token = token;
    }

    @Override
    public final void cancel() {
        // Thread.interrupted clears the thread's interrupt flag as it reads it, so after this
        // throws, a later check will not see the same interrupt again.
        if (Thread.interrupted() || token.isCancelled()) {
            throw new InterruptException();
        }
    }

    @Override
    public final boolean canHandle(Throwable innerException) {
        return TypeHelper.isInstanceOf(innerException, InterruptException.class);
    }
}
