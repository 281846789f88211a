// Stand-in for an absent class of the bundled engine: the runtime's ArgumentOutOfRangeException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when an argument lies outside the range the method accepts.
 */
public class ArgumentOutOfRangeException extends ArgumentException {
    /**
     * Creates the exception for the named parameter.
     *
     * @param paramName the name of the parameter
     */
    public ArgumentOutOfRangeException(final String paramName) {
        super("Specified argument was out of the range of valid values." + (paramName == null ? "" : " Parameter name: " + paramName));
    }
}
