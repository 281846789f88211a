/*
 * Delegate whose invoke receives the state object a TimerHandle was created with.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

public abstract class TimerCallback extends Delegate {
	public abstract void invoke(Object state);
}
