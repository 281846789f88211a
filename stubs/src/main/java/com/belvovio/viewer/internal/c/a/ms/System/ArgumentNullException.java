// Stand-in for an absent class of the bundled engine: the runtime's ArgumentNullException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when a required argument is null.
 */
public class ArgumentNullException extends ArgumentException {
    private final String paramName;

    /**
     * Creates the exception for the named parameter.
     *
     * @param paramName the name of the parameter that was null
     */
    public ArgumentNullException(final String paramName) {
        super("Value cannot be null." + (paramName == null ? "" : " Parameter name: " + paramName));
        this.paramName = paramName;
    }
}
