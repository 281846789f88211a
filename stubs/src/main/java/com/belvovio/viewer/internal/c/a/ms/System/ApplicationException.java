// Stand-in for an absent class of the bundled engine: the runtime's ApplicationException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown for an error of the application.
 */
public class ApplicationException extends RuntimeException {
    /**
     * Creates the exception with its default message.
     */
    public ApplicationException() {
        super("Error in the application.");
    }
}
