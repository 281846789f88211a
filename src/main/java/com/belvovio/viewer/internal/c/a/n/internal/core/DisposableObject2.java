/*
 * Base for objects that are disposed at most once. On the first call only, dispose runs the
 * onDisposing and onRelease hooks, in that order. checkNotDisposed lets subclasses reject later
 * use with an ObjectDisposedException naming the runtime type.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;

public class DisposableObject2 implements Disposable {

    private boolean disposed;

    public boolean isDisposed() {

        return disposed;

    }

    @Override
    public void dispose() {

        disposeCore(true);

        // Runs on every dispose call, including repeat calls that skip the hooks.
        ObjectSink.consume(this);

    }

    protected void onRelease() {

    }

    protected void onDisposing() {

    }

    protected void checkNotDisposed() {

        if (isDisposed()) {

            throw new ObjectDisposedException(ObjectUtils.getType(this).getFullName());

        }

    }

    private void disposeCore(boolean disposing) {

        if (!disposed) {

            try {

                onDisposing();

                if (disposing) {

                    onRelease();

                }

            } finally {

                // Set in finally, so a throwing hook still marks the object disposed and the hooks
                // never run a second time.
                disposed = true;

            }

        }

    }

}
