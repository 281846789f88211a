/*
 * Memory exhaustion signal extending OutOfMemoryError, so it is an Error and passes by catch
 * blocks for Exception.
 */
package com.belvovio.viewer.internal.exceptions2;

public class OutOfMemoryException2 extends OutOfMemoryError {
    public OutOfMemoryException2() {
        super("There was not enough memory to continue the execution of the program");
    }

    public OutOfMemoryException2(String message) {
        super(message);
    }

    public OutOfMemoryException2(String message, Throwable innerException) {
        // OutOfMemoryError has no cause-taking constructor, so initCause attaches the cause after
        // construction.
        super(message);
	this.initCause(innerException);
    }
}
