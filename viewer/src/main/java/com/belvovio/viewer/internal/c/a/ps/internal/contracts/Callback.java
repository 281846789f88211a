/*
 * Declares a single action with no arguments and no result.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.contracts;

public interface Callback {
	void invoke();
}
