/*
 * Blocking first-in, first-out queue built on RingQueue that can be closed to release waiting
 * takers. The lock event starts set and guards every access to the underlying ring: each method
 * takes it with waitOne and gives it back with set. The signal event starts unset and is set after
 * each put and on close, so a waiting taker wakes and rechecks the queue.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.c.a.cd.g.collections.RingQueue;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.core.base.engine.runtime.threading.SignalEvent;
import com.belvovio.viewer.internal.core.base.engine.runtime.threading.Threading;
import com.belvovio.viewer.internal.core.base.engine.runtime.threading.Timeout;

public class ClosableBlockingQueue<T> extends RingQueue<T> {
    private boolean open;
    private SignalEvent lock = new SignalEvent(true);
    private SignalEvent signal = new SignalEvent(false);

    public ClosableBlockingQueue() {
        this.open = true;
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes on finalization so that takers still blocked are released.
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Drops any items still queued, then sets signal so waiting takers see the closed state and
     * throw.
     */
    public final void close() {
        if (this.lock.waitOne()) {
            this.open = false;
            super.clear();
            this.lock.set();
            this.signal.set();
        }
    }

    public final T take() {
        return takeWithTimeout(Timeout.Infinite);
    }

    public final T takeWithTimeout(int timeout) {
        if (this.lock.waitOne()) {
            // The lock is given back before waiting so a producer can put. After waking, the loop
            // rechecks because another taker may have emptied the queue first. A timed-out wait
            // throws while not holding the lock.
            while (this.open && super.size() == 0) {
                this.lock.set();
                Threading.sleep(0);
                if (!this.signal.waitOne(timeout)) {
                    throw new InvalidOperationException2("Timeout");
                }
                this.lock.waitOne();
            }
            if (this.open) {
                T t = super.dequeue();
                this.lock.set();
                return t;
            }
            this.lock.set();
            // Pass the close signal on so every other blocked taker is released too.
            this.signal.set();
            throw new InvalidOperationException2("Queue Closed");
        }
        throw new InvalidOperationException2("Never must been here");
    }

    public final void put(T value) {
        if (this.lock.waitOne()) {
            super.enqueue(value);
            this.lock.set();
            this.signal.set();
        }
    }

    public final void enqueue2(T value) {
        put(value);
    }

    public final T dequeue2() {
        return take();
    }
}
