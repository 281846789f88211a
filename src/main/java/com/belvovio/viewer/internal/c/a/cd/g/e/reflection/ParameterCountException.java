/*
 * Reports a call whose number of parameters does not match the number expected, with default or
 * custom text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.reflection;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class ParameterCountException extends ApplicationException2 {
    public ParameterCountException() {
        super("Number of parameters specified does not match the expected number.");
    }

    public ParameterCountException(String message) {
        super(message);
    }
}
