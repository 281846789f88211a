/*
 * Null reference signal built on NullPointerException, with a default text, a custom message, or a
 * message plus cause.
 */
package com.belvovio.viewer.internal.exceptions2;

public class NullReferenceException2 extends NullPointerException {
    public NullReferenceException2() {
        super("Object reference not set to an instance of an object.");
    }

    public NullReferenceException2(String message) {
        super( message);
    }

    public NullReferenceException2(String message, Throwable innerException) {
        // NullPointerException has no cause-taking constructor, so the cause is attached
        // afterwards through initCause.
        super(message);
	this.initCause(innerException);
    }
}
