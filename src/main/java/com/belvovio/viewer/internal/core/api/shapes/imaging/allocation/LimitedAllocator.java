/*
 * Answers canAllocate by comparing the request with a limit drawn from the current render width;
 * allocate returns a new byte array.
 */
package com.belvovio.viewer.internal.core.api.shapes.imaging.allocation;

import com.belvovio.viewer.internal.imaging.raster3.DefaultRenderState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class LimitedAllocator implements Allocator {

    @Override
    public final boolean canAllocate(long requestedSize) {
        return requestedSize <= TypeUtil.convertTo(limit(), (int) 9);
    }

    @Override
    public byte[] allocate(int size) {
        return new byte[size];
    }

    /**
     * Width 1200 gives a limit of 1200; a width of 0 or 90000 falls back to 84000.
     */
    private int limit() {
        if (DefaultRenderState.getWidth() > 0 && DefaultRenderState.getWidth() < 84000) {
            return DefaultRenderState.getWidth();
        }

        return 84000;
    }
}
