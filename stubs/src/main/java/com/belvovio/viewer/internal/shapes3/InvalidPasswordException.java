// Stand-in for an absent class of the bundled engine: raised when a presentation needs a password or the password is wrong.
package com.belvovio.viewer.internal.shapes3;

/**
 * Invalid password exception.
 */
public class InvalidPasswordException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** An exception with the given message and cause. */
    public InvalidPasswordException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
