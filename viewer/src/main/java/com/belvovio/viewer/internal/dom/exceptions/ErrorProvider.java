package com.belvovio.viewer.internal.dom.exceptions;

/**
 * Interface that provides extended error information.
 */
public interface ErrorProvider {

	/**
	 * Gets the extended error provider with detailed error information.
	 *
	 * @return the extended error provider
	 */
	ExtendedErrorProvider getErrorInfo();
}
