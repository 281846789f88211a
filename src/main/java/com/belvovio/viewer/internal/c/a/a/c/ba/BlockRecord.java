/*
 * Final AdaptiveResampler subclass holding a count and a PointF2 array. The count is stored
 * separately from the array, and getBlocks hands out the same array reference the setter received.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

import com.belvovio.viewer.internal.buffers.PointF2;

public final class BlockRecord extends AdaptiveResampler {

    private int count;


    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }


    private PointF2[] blocks;

    public final PointF2[] getBlocks() {
        return this.blocks;
    }

    public final void setBlocks(PointF2[] value) {
        this.blocks = value;
    }




}
