/*
 * Maps a direction name to one of four concrete direction objects. It declares the operations each
 * must provide: applying long or float offsets to a layout node into an operation list, reading x
 * and y from a long offset, encoding x and y into a long, interpolating, and sampling.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

abstract class GradientDirection {

    private static final NameIndex DIRECTIONS = new NameIndex("fromB", "fromL", "fromR", "fromT");

    /**
     * "fromB" gives BottomDirection, "fromL" DefaultDirection, "fromR" OffsetCalculator and
     * "fromT" DirectionConverter. Any name that does not map to 0..3 throws IllegalStateException.
     */
    public static GradientDirection fromName(String uri) {
        switch (DIRECTIONS.indexOf(uri)) {
            case 0:
                return new BottomDirection();
            case 1:
                return new DefaultDirection();
            case 2:
                return new OffsetCalculator();
            case 3:
                return new DirectionConverter();
            default:
                throw new IllegalStateException("Unexpected linear direction parameter.");
        }
    }

    public abstract void applyLongOffset(LayoutNode6 node, long offset, OperationList list);

    public abstract void applyFloatOffset(LayoutNode6 node, float offset, OperationList list);

    public abstract float getXAt(long offset);

    public abstract float getYAt(long offset);

    public abstract long encodePosition(float x, float y);

    public abstract long interpolate(float a, float b, float t, long pos);

    public abstract float sampleOffset(float value, long low, int x, int index);
}
