/*
 * Filter over futures that accepts one once Future.isDone reports it finished, whether normally,
 * by exception or by cancellation.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;

import java.util.concurrent.Future;

class FutureDoneCondition extends Filter<Future<?>>
{
	final PoolCleanupTask owner;

	FutureDoneCondition(PoolCleanupTask owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean isComplete(Future<?> delegateTask)
	{
		return delegateTask.isDone();
	}
}
