/*
 * Holds an array of FrameInfo, returned as the stored array itself, and passes itself to
 * Disposer.dispose when disposed.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.array.Disposable;

public final class FrameSet implements Disposable {
    private FrameInfo[] frames;

    public FrameInfo[] getFrames() {
        return this.frames;
    }

	@Override
	public void dispose() {
		Disposer.dispose(this);
    }
}
