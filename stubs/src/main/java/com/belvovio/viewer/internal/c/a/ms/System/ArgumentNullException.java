// Stand-in for an absent class of the bundled engine: the runtime's ArgumentNullException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when a required argument is null.
 */
public class ArgumentNullException extends ArgumentException {
    private final String paramName;

    /**
     * Creates the exception without a parameter name.
     */
    public ArgumentNullException() {
        super("Value cannot be null.");
        this.paramName = null;
    }

    /**
     * Creates the exception for the named parameter.
     *
     * @param paramName the name of the parameter that was null
     */
    public ArgumentNullException(final String paramName) {
        super("Value cannot be null." + (paramName == null ? "" : " Parameter name: " + paramName));
        this.paramName = paramName;
    }

    /**
     * Creates the exception for the named parameter with a message.
     *
     * @param paramName the name of the parameter that was null
     * @param message the message
     */
    public ArgumentNullException(final String paramName, final String message) {
        super(message);
        this.paramName = paramName;
    }

    /**
     * The name of the parameter that was null, or null.
     */
    public String getParamName() {
        return this.paramName;
    }
}
