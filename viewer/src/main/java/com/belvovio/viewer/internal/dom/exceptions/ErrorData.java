package com.belvovio.viewer.internal.dom.exceptions;

/**
 * A custom error data.
 */
public interface ErrorData {
	// Marker interface for error data
}
