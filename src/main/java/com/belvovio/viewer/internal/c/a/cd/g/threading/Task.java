/*
 * Abstract unit of work whose execute method TimedRunner.runWithTimeout calls on a worker thread.
 */
package com.belvovio.viewer.internal.c.a.cd.g.threading;

import com.belvovio.viewer.internal.core.platform.compat.runtime.Delegate;

public abstract class Task extends Delegate
{	
	public abstract void execute();
}
