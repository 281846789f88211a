/*
 * Holds state for rasterization: one int-keyed map of shape elements, one of fixed buffers, and a
 * short id. The maps are created once and never replaced.
 */
package com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization;

import com.belvovio.viewer.internal.buffers2.FixedBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.drawing.nodes.ShapeElement;

public class RasterizationState {
    public IntKeyedMap<ShapeElement> getBitmaps() {
        return bitmaps;
    }

    /**
     * Final, so every getter call returns this same instance, and callers share and mutate one
     * map.
     */
    private final IntKeyedMap<ShapeElement> bitmaps = new IntKeyedMap<>();

    public IntKeyedMap<FixedBuffer> getColorTables() {
        return colorTables;
    }

    private final IntKeyedMap<FixedBuffer> colorTables = new IntKeyedMap<>();

    public short getStateId() {
        return stateId;
    }

    public void setStateId(short value) {
        stateId = value;
    }

    /**
     * Holds -1 until setStateId is called.
     */
    private short stateId = - 1;
}
