/*
 * Holds mutable render settings as public fields with defaults; nothing in the class checks them
 * or ties them together.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster;

import com.belvovio.viewer.internal.render.model.AffineTransform2;
import com.belvovio.viewer.internal.c.a.cd.support.geometry.Rectangle2;

public class RenderSettings {
    public boolean enabled;

    public long originX;

    public long originY;

    public long spacing;

    public long pitch;

    public long margin;

    public long padding;

     public boolean reversed;

    public long offset;

    /**
     * The default range runs from -100 up to 50.
     */
    public long minValue = -100;

    public long maxValue = 50;

    public int mode;

    public int precision = 2;

    /**
     * Starts null, unlike the static defaultWeights, whose entries 0 and 3 are 0.001 and the rest
     * 0.
     */
    public AffineTransform2 weights = null;

    /** The default weights */
    public static AffineTransform2 defaultWeights = new AffineTransform2(new Double[]{0.001, 0.0, 0.0, 0.001, 0.0, 0.0});

    /**
     * Starts at Long.MIN_VALUE, the lowest long, as do the anchor and timestamp fields below.
     */
    public long lastKey = Long.MIN_VALUE;

    /**
     * Starts as a zero-sized rectangle at the origin.
     */
    public Rectangle2 bounds = new Rectangle2(0.0, 0.0, 0.0, 0.0);

	public long counter;

    /**
     * Starts as an empty array rather than null, so length checks work before samples are set.
     */
    public double[] samples = new double[0];

    public long startTime;

    public long endTime;

    public long anchorA = Long.MIN_VALUE;

    public long anchorB = Long.MIN_VALUE;

    public long anchorC = Long.MIN_VALUE;

    public long anchorD = Long.MIN_VALUE;

    public long cursor;

    public long limitLow;

    public long limitHigh;

    public long lengthX;

    public long lastTimestamp = Long.MIN_VALUE;

    public long segmentCount;

    public long segmentIndex;

    public long segmentLength;

	public long defaultLength = 8720;

    public long firstTimestamp = Long.MIN_VALUE;

    public long lastSeen = Long.MIN_VALUE;

    public long lastSent = Long.MIN_VALUE;

    public long deltaTime;
}
