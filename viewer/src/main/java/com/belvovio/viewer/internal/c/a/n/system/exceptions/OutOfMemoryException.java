/*
 * Error for running out of memory, with a default message; when a cause is given it is attached
 * with initCause after construction.
 */
package com.belvovio.viewer.internal.c.a.n.system.exceptions;

public class OutOfMemoryException extends OutOfMemoryError {

	public OutOfMemoryException() {
		super("There was not enough memory to continue the execution of the program");
	}

	public OutOfMemoryException(String message) {
		super(message);
	}

	public OutOfMemoryException(String message, Throwable cause) {
		super(message);
		super.initCause(cause);
	}
}
