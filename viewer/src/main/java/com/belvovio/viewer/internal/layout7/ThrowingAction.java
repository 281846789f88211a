package com.belvovio.viewer.internal.layout7;

/**
 * A no-argument action that, unlike Runnable, may throw checked exceptions.
 *
 * An action that can throw exceptions.
 */
interface ThrowingAction
{
	/**
	 * Unlike Runnable, run may throw checked exceptions, so callers must handle Exception.
	 */
	void run() throws Exception;
}
