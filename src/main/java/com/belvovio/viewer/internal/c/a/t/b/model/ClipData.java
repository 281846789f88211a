/*
 * Section holding a region count and an array of rectangles; the count is stored apart from the
 * array and is not derived from its length.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.core.engine.render.graphics.imaging.Rectangle;

public class ClipData extends BaseSection {
    private int count;
    private Rectangle[] regions;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final void setRegions(Rectangle[] value) {
        regions = value;
    }
}
