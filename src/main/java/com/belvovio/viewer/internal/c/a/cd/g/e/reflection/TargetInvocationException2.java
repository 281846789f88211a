/*
 * Wraps an exception thrown by an invoked target; the single-cause constructor keeps the standard
 * text and attaches the cause, while the two-argument form lets the caller set both message and
 * cause.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.reflection;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class TargetInvocationException2 extends ApplicationException2 {
    public TargetInvocationException2() {
        super("Exception has been thrown by the target of an invocation.");
    }

    public TargetInvocationException2(Throwable innerException) {
        super(
                "Exception has been thrown by the target of an invocation.",
                innerException);
    }

    public TargetInvocationException2(String message, Throwable innerException) {
        super(message, innerException);
    }
}
