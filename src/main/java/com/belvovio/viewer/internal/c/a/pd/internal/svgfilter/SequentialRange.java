/*
 * Runs a loop body over a range of integers one index at a time on the calling thread, in
 * ascending order. The two-argument run uses a step of 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class SequentialRange implements RangeRunner {
    @Override
    public void run(int from, int to, Action<Integer> body) {
        this.run(from, to, 1, body);
    }

    @Override
    public void run(int from, int to, int step, Action<Integer> body) {
        // Example: run(0, 5, 2) calls the body with 0, 2 and 4. If from >= to, the body is not
        // called.
        for(int i = from; i < to; i += step) {
            body.invoke(i);
        }

    }
}
