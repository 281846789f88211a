/*
 * Abstract holder for an OffsetStream. Subclasses supply bindBase, rewind and preservesPosition.
 * accept binds a base stream through bindBase, but first, when that stream is the one the held
 * OffsetStream already wraps and the subclass does not preserve position, it saves the position,
 * calls rewind and then restores it. Disposing the holder disposes the held stream.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.engine.system.exceptions.ArgumentNullException3;

public abstract class OffsetStreamHolder extends DisposableBase {

    private OffsetStream inner;

    public OffsetStream getInner() {
        return inner;
    }

    public void setInner(OffsetStream value) {
        if (value == null) throw new ArgumentNullException3("value");

        // onInnerChanged sees the new value while the field still holds the old one, and the
        // finally stores the value even if the hook throws.
        try {
            onInnerChanged(value);
        } finally {
            this.inner = value;
        }
    }

    public abstract boolean preservesPosition();

    public abstract void rewind();

    public void accept(AsyncStream stream) {
        checkNotDisposed();

        // The position is saved before rewind() and restored after it, so binding the same stream
        // again leaves the caller's read or write point unchanged.
        if (inner != null && stream == inner.getBaseStream() && !preservesPosition()) {
            long position = stream.getPosition();
            rewind();
            stream.setPosition(position);
        }
        bindBase(stream);
    }

    protected abstract void bindBase(AsyncStream stream);

    @Override
    protected void onDisposed() {
        if (inner != null) {
            inner.dispose();
            inner = null;
        }
        super.onDisposed();
    }

    protected void onInnerChanged(OffsetStream newInner) {
        // Implemented in inheritors
    }
}
