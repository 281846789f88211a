/*
 * Predicate that ThreadPoolCleanup passes to removeAll. It accepts an element when that element,
 * cast to a Future, has finished, so finished tasks drop out of the pending list.
 */
package com.belvovio.viewer.internal.c.a.n.internal.threading;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;

import java.util.concurrent.Future;

class FutureDoneFilter extends DelegatePredicate {

	final ThreadPoolCleanup owner;

	FutureDoneFilter(ThreadPoolCleanup owner) {
		super();
		this.owner = owner;
	}

	public boolean isDone(Future<?> task) {
		return task.isDone();
	}

	@Override
	public boolean matches(Object t) {
		return isDone((Future<?>) t);
	}

}
