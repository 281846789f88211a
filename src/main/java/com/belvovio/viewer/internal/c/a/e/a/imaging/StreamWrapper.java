package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.bundled.graphics.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.graphics.engine.system.io.SeekableStream;

public abstract class StreamWrapper extends DisposableBase {
    /**
     * The stream.
     */
    private StreamSegment stream;

    /**
     * Gets the stream this encoder will write image to.
     */
    public StreamSegment getStream() {
        return this.stream;
    }

    /**
     * Sets the stream this encoder will write image to.
     *
     * @param value
     */
    public void setStream(StreamSegment value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        try {
            // The value is stored in finally, so it is kept even when onStreamSet throws, and the
            // exception still propagates.
            onStreamSet(value);
        } finally {
            this.stream = value;
        }
    }

    /**
     * Gets a value indicating whether this encoder has entered pending state.
     */
    public abstract boolean isPending();

    /**
     * Flushes the pending data.
     */
    public abstract void flushPending();


    /**
     * Writes the stream provided.
     *
     * @param destination The destination stream.
     */
    public void write(SeekableStream destination) {
        checkNotDisposed();

        // The flush happens only when writing into this wrapper's own underlying stream and
        // isPending() returns false.
        if (null != getStream() && destination == getStream().getStream() && !isPending()) {
            long position = destination.getPosition();

            flushPending();

            // The position of the stream (from user's perspective) should be kept
            destination.setPosition(position);
        }

        // writeStream always runs, whether or not a flush happened.
        writeStream(destination);
    }

    /**
     * Called when the stream was set.
     *
     * @param value The value.
     */
    protected void onStreamSet(StreamSegment value) {
    }

    /**
     * Writes the specified stream.
     *
     * @param destination The stream.
     */
    protected abstract void writeStream(SeekableStream destination);

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManaged() {
        if (null != this.stream) {
            // The wrapper owns the segment and disposes it. Clearing the field prevents a second
            // release from disposing it again.
            this.stream.dispose();
            this.stream = null;
        }

        super.releaseManaged();
    }
}
