/*
 * Signals input in an invalid format, with a default message, a custom one, or a message plus
 * cause, each carrying SystemException2's error code.
 */
package com.belvovio.viewer.internal.exceptions2;

public class FormatException2 extends SystemException2 {
    public FormatException2() {
        super("One of the identified items was in an invalid format.");
    }

    public FormatException2(String message) {
        super(message);
    }

    public FormatException2(String message, Throwable innerException) {
        super(message, innerException);
    }
}
