/*
 * Application exception raised when the number of supplied parameters differs from the number
 * expected, with a default or caller-supplied message.
 */
package com.belvovio.viewer.internal.layout4.system.exceptions.Reflection;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ApplicationException;

public class TargetParameterCountException extends ApplicationException {
    public TargetParameterCountException() {
        super("Number of parameters specified does not match the expected number.");
    }

    public TargetParameterCountException(String message) {
        super(message);
    }
}
