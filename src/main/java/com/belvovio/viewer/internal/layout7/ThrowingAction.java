package com.belvovio.viewer.internal.layout7;

/**
 * A no-argument action that, unlike Runnable, may throw checked exceptions.
 */
interface ThrowingAction
{
	void run() throws Exception;
}
