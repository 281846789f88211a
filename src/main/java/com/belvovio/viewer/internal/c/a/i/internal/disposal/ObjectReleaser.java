/*
 * Registers any object with Disposer so that it is released when this releaser is disposed,
 * released, or becomes unreachable. The cleanup task handed to Disposer is the inner Releaser,
 * which holds the value but not this outer object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.disposal;

import com.belvovio.viewer.internal.sync.Disposable;

/**
 * Object releaser.
 */
public class ObjectReleaser implements Releasable, Disposable {

    public ObjectReleaser(Object value) {
        releaser = new Releaser(value);
        handle = Disposer.register(this);
    }

    @Override
    public Runnable getRunnable() {
        return releaser;
    }

    @Override
    public void release() {
        // Releaser keeps its target, so each call to release or dispose executes it again.
        // Unregistering only stops Disposer from running it later.
        releaser.run();
        Disposer.unregister(handle);
    }

    @Override
    public void dispose() {
        releaser.run();
        Disposer.unregister(handle);
    }

    private final Releaser releaser;
    private final int handle;

    private static final class Releaser implements Runnable {

        Releaser(Object value) {
            // An Action is used as is, a Disposable is wrapped, and anything else, including null,
            // goes to ObjectDisposable.
            Action target;
            if (value instanceof Action) {
                target = (Action) value;
            } else if (value instanceof Disposable) {
                target = new DisposableWrapper((Disposable) value);
            } else {
                target = new ObjectDisposable(value);
            }
            this.target = target;
        }

        @Override
        public void run() {
            target.execute();
        }

        private final Action target;
    }
}
