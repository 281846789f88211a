/*
 * Delegate whose invoke receives the state object passed to TaskScheduler.schedule.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

public abstract class ScheduledAction extends Delegate {

	public abstract void invoke(Object state);

}
