/*
 * Owns a fixed-length array of Frame slots that start null, with one slot by default; callers fill
 * it through getFrames, which returns the array itself. Disposal passes the list to
 * ObjectSink.consume.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;

public final class FrameList implements Disposable {

    private Frame[] frames;

    public FrameList() {
        frames = new Frame[1];
    }

    public FrameList(int size) {
        frames = new Frame[size];
    }

    public Frame[] getFrames() {
        return frames;
    }

    @Override
    public void dispose() {
        ObjectSink.consume(this);
    }
}
