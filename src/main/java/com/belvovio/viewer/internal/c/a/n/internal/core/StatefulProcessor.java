/*
 * Disposable processor that owns a SegmentStream state. setState runs the applyState hook and then
 * stores the value, even when the hook throws. renderTo checks disposal and delegates to
 * renderInto. First, it resets the state when the output stream is the state's base stream and the
 * processor is not busy. Release disposes the state.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.io6.ByteStream;

public abstract class StatefulProcessor extends DisposableObject2 {

    private SegmentStream state;

    public SegmentStream getState() {

        return state;

    }

    public void setState(SegmentStream value) {

        if (value == null) {

            throw new ArgumentNullException("value");

        }

        try {

            applyState(value);

        } finally {

            // Stored in finally, so a failing applyState still replaces the previous state.
            state = value;

        }

    }

    public abstract boolean isBusy();

    public abstract void resetState();

    public void renderTo(ByteStream stream) {

        checkNotDisposed();

        // The comparison is by reference: only the exact stream object behind the state triggers
        // the reset.
        if (state != null && stream == state.getBaseStream() && !isBusy()) {

            // need to reset state

            final long pos = stream.getPosition();

            // resetState may move the shared stream, so the position saved above is restored
            // before rendering.
            resetState();

            stream.setPosition(pos);

        }

        renderInto(stream);

    }

    protected abstract void renderInto(ByteStream stream);

    @Override
    protected void onRelease() {

        if (state != null) {

            state.dispose();

            state = null;

        }

        super.onRelease();

    }

    protected void applyState(SegmentStream value) {

    }

}
