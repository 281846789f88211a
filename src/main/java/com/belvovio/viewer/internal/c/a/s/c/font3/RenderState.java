/*
 * Groups the mutable fields used while rendering: index ranges, offsets, clip settings, a dash
 * pattern, pairs of current, previous, control and end coordinates, and counters. Every field is
 * public and is read or written directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class RenderState {
    public boolean enabled;
    public long startIndex;
    public long endIndex;
    public long offsetX;
    public long offsetY;
    public long posX;
    public long posY;
    public boolean clipEnabled;
    public long clipMask;
    public long minValue = -100L;
    public long maxValue = 50L;
    public int index;
    public int depth = 2;
    /**
     * fontMatrix stays null until assigned.
     */
    public AffineMatrix fontMatrix = null;
    /**
     * Shared by all instances: a scale of 0.001 on both axes with no translation.
     */
    public static final AffineMatrix identityMatrix = new AffineMatrix(new double[]{0.001D, 0.0D, 0.0D, 0.001D, 0.0D, 0.0D});
    public long lastTime = -9223372036854775808L;
    public Rectangle2 bounds;
    public long seed;
    public double[] dashes;
    public long phase;
    public long dashOffset;
    public long lastX;
    public long lastY;
    public long prevX;
    public long prevY;
    public long ctrlX1;
    public long ctrlY1;
    public long ctrlX2;
    public long ctrlY2;
    public long startX;
    public long startY;
    public long endX;
    public long endY;
    public long defaultWidth;
    public long lastMoveX;
    public long lastMoveY;
    public long lastEvent;
    public long counter;

    /**
     * lastX, lastY, prevX, prevY, startX, lastMoveX, lastMoveY and lastEvent start at
     * Long.MIN_VALUE, while startY, endX, endY and the control points start at 0; dashes starts as
     * an empty array, not null.
     */
    public RenderState() {
        this.bounds = new Rectangle2(0.0D, 0.0D, 0.0D, 0.0D);
        this.dashes = new double[0];
        this.lastX = -9223372036854775808L;
        this.lastY = -9223372036854775808L;
        this.prevX = -9223372036854775808L;
        this.prevY = -9223372036854775808L;
        this.startX = -9223372036854775808L;
        this.defaultWidth = 8720L;
        this.lastMoveX = -9223372036854775808L;
        this.lastMoveY = -9223372036854775808L;
        this.lastEvent = -9223372036854775808L;
    }
}
