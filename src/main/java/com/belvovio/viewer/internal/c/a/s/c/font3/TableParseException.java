/*
 * Font parse exception raised with no details, or with a message and cause.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class TableParseException extends FontParseException {
	public TableParseException() {
	}

	public TableParseException(String message, RuntimeException cause) {
		super(message, cause);
	}
}
