package com.belvovio.viewer.internal.dom.exceptions;

/**
 * Interface that provides data about the error.
 */
public interface ExtendedErrorProvider extends ErrorProvider {

	/**
	 * Gets additional error data.
	 *
	 * @return error data object
	 */
	ErrorData getErrorData();
}
