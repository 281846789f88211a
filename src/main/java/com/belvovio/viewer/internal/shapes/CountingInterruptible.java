/*
 * Wraps another Interruptible and throttles how often it is polled. A real check returns true if
 * the source is interrupted and allows it; if interrupted but not allowed, it calls
 * throwInterrupted.
 */
package com.belvovio.viewer.internal.shapes;

class CountingInterruptible extends Interruptible {

    final Interruptible source;
    private int count = 0;

    CountingInterruptible(Interruptible source) {
        super();
        this.source = source;
    }

    @Override
    boolean checkCancelled() {
        // Every real check resets the counter.
        count = 0;
        if (source.isInterrupted()) {
            if (source.canInterrupt()) {
                return true;
            } else {
                throwInterrupted();
            }
        }
        return false;
    }

    // only checks the source on every interval-th call
    @Override
    boolean checkCancelledAt(int interval) {
        if (interval < 2) {
            count = 0;
            return checkCancelled();
        }
        count++;
        // Example: with interval 100, calls 1 to 99 return false and call 100 polls the source.
        if (count < interval) {
            return false;
        }

        return checkCancelled();
    }

    @Override
    public boolean isInterrupted() {
        return source.isInterrupted();
    }

    @Override
    public boolean canInterrupt() {
        return source.canInterrupt();
    }
}
