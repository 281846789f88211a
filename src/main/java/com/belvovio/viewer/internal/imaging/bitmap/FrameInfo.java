/*
 * Exposes a frame's count, index, dimension and a deprecated legacy value, none of which is
 * assigned within this class. dispose forwards to release(true), whose body is empty.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.array.Disposable;

public final class FrameInfo implements Disposable {
	private int frameCount;
	private int frameIndex;
	private DimensionGuids dimension;
	private int legacyValue;

	public DimensionGuids getDimension() {
		return dimension;
	}

    @Deprecated
	public int getLegacyValue() {
		return legacyValue;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

    @Override
    public void dispose() {
        release(true);
    }

    private void release(boolean disposing) {

    }
}
