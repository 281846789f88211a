/*
 * Predicate matching futures that are done, whether completed, failed or cancelled, so the drainer
 * can remove them from the pending list.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Predicate;

import java.util.concurrent.Future;

class DoneFilter extends Predicate<Future<?>> {

	DoneFilter(final PendingDrainer drainer) {
		this.drainer = drainer;
	}

	final PendingDrainer drainer;

	@Override
	public boolean test(Future<?> future) {
		return future.isDone();
	}
}
