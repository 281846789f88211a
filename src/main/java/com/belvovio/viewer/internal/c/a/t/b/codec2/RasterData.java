/*
 * Snapshot of a RasterFrame taken at construction. Width, height and stride are copied, and stride
 * × height bytes from the start of the frame's buffer go into a new array, so the frame can be
 * unlocked afterwards. getData hands out that array itself, so writes through it change the
 * snapshot.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MemoryTarget;
import com.belvovio.viewer.internal.imaging3.RasterFrame;

public class RasterData {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int stride;

    public RasterData(RasterFrame frame) {
        this.width = frame.getWidth();
        this.height = frame.getHeight();
        this.stride = frame.getStride();
        int len = frame.getStride() * frame.getHeight();
        this.data = new byte[len];

        System.arraycopy(MemoryTarget.wrap(frame.getBuffer()).getBytes(), 0, this.data, 0, len);
    }

    public byte[] getData() {
        return this.data;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getStride() {
        return this.stride;
    }
}
