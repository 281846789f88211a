/*
 * Runs a loop body over a range of integers in parallel by submitting one task per index to the
 * task scheduler. It then blocks the caller until every task has signalled its completion object.
 * Each index travels as the task argument and is cast back to int before the body sees it, so the
 * body runs on other threads in no fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.threading2.AsyncResult;
import com.belvovio.viewer.internal.threading2.AsyncSignalAction;
import com.belvovio.viewer.internal.threading2.TaskScheduler;

import java.util.Iterator;

public class AsyncRangeRunner implements RangeRunner {
    @Override
    public void run(int from, int to, Action<Integer> body) {
        // Uses a step of 1.
        this.run(from, to, 1, body);
    }

    // Schedules every index as a separate task and waits until all of them complete.
    @Override
    public void run(int from, int to, int step, final Action<Integer> body) {
        GenericList<AsyncResult> waitlist = new GenericList();

        // The indexes are from, from + step and so on while they stay below to, so run(0, 6, 2)
        // submits 0, 2 and 4. If from >= to, nothing is submitted and the method returns at once.
        for(int i = from; i < to; i += step) {
            // A one-element array lets the anonymous task reach the completion object from inside
            // its body.
            final AsyncResult[] ares = new AsyncResult[]{new AsyncResult(false)};
            TaskScheduler.submit4(new AsyncSignalAction() {
                @Override
                public void execute(Object arg) {
                    body.invoke(TypeHelper.cast(arg, Integer.TYPE));
                    // The signal fires only after the body returns, so awaiting it means that
                    // index's work is done.
                    ares[0].complete();
                }
            }, i);
            waitlist.addItem(ares[0]);
        }

        Iterator iterator = waitlist.iterator();

        try {
            while(iterator.hasNext()) {
                AsyncResult ar = (AsyncResult)iterator.next();
                // Waits in submission order; because every result is awaited, the order does not
                // change when the method returns.
                ar.await();
            }
        } finally {
            // The iterator is disposed in the finally block, so this also happens when a wait
            // throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }
}
