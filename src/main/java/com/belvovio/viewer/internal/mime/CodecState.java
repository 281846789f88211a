/*
 * Abstract base for codec states. It holds an owning Encoding2 and a finished flag, both reached
 * through final accessors, while subclasses supply initialize, getConfig, transform, write, finish
 * and update. getStage returns null unless overridden.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.streams.SeekableStream;

abstract class CodecState {
    private Encoding2 owner;
    private boolean finished;

    abstract void initialize();

    abstract SeekableStream getConfig();

    LogWriter getStage() {
        return null;
    }

    abstract void transform(String metadata, String message, boolean isFinalBlock);

    abstract void write(HeaderCollection output);

    abstract byte[] finish();

    abstract void update(byte[] buffer);

    final boolean isFinished() {
        return finished;
    }

    final void setFinished(boolean value) {
        finished = value;
    }

    protected CodecState() {
    }

    final Encoding2 getOwner() {
        return owner;
    }

    final void setOwner(Encoding2 value) {
        owner = value;
    }
}
