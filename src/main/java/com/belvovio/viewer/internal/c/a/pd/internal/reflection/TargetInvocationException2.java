/*
 * Wraps a failure raised while invoking a target, such as the constructor call in
 * ConstructorInfo2.newInstance. Constructors without a message argument use a fixed default text,
 * and the cause-taking forms keep the original throwable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;

public class TargetInvocationException2 extends FormatException2 {
    private static final String MESSAGE = "Exception has been thrown by the target of an invocation.";

    public TargetInvocationException2() {
        super(MESSAGE);
    }

    public TargetInvocationException2(String message) {
        super(message);
    }

    public TargetInvocationException2(Throwable cause) {
        super(MESSAGE, cause);
    }

    public TargetInvocationException2(String message, Throwable cause) {
        super(message, cause);
    }
}
