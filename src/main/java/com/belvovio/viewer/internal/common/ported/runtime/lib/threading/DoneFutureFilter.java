/*
 * Predicate DrainTask uses to pick out finished futures; test is true once a future has completed,
 * failed or been cancelled.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import com.belvovio.viewer.internal.c.a.a.c.misc.Predicate;

import java.util.concurrent.Future;

class DoneFutureFilter extends Predicate<Future<?>>
{
    final DrainTask owner;

    DoneFutureFilter(DrainTask owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean test(Future<?> value)
    {
        return value.isDone();
    }
}
