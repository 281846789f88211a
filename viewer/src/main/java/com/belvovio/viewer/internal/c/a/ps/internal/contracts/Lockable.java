/*
 * Declares one accessor returning an object to synchronize on.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.contracts;

public interface Lockable {
	Object getSyncRoot();
}
