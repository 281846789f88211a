/*
 * Delegate with a single no-argument execute method, run by ManagedThread.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

public abstract class Task extends Delegate {

	public abstract void execute();

}
