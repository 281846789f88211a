/*
 * Abstract base for shapes made of PathPoints. It keeps a packed BoundsRect offset, a float extent
 * and a mutable list of children. Subclasses supply the bounds computation, point adjustment and
 * scaling. translate keeps the offset, the extent and every child's packed time in step by
 * shifting them all by one delta.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

import java.util.ArrayList;

abstract class ShapeContainer
{
    private BoundsRect offset;
    private float extent;
    private ArrayList<PathPoint> children;
    
    protected ShapeContainer(final long initialSize) {
        this.children = new ArrayList<PathPoint>();
        // The whole initialSize long becomes the first part of the offset, with 0 as the second
        // part.
        this.offset = new BoundsRect(initialSize, 0L);
        // extent is the float whose bits are the low 32 bits of initialSize.
        this.extent = Float.intBitsToFloat((int)initialSize);
    }
    
    public abstract BoundsRect computeBounds(final PathPoint p0);
    
    protected final void translate(final float delta) {
        this.extent += delta;
        // Packs delta and 0.0f into one long so that it can be added to packed values with
        // GeometryMath.add.
        final long deltaParts = FloatBits.packFloats(delta, 0.0f);
        this.offset = new BoundsRect(GeometryMath.add(this.offset.getFirst(), deltaParts), this.offset.getSecond());
        for (final PathPoint point : this.children) {
            final PathPoint pathPoint = point;
            // Rebuilds each child's packed time by adding the low-half floats and the high parts
            // separately, so both halves move by the matching half of deltaParts.
            pathPoint.setTime(GeometryMath.combine(Float.intBitsToFloat((int)point.getTime()) + Float.intBitsToFloat((int)deltaParts), FloatBits.highPart(point.getTime()) + FloatBits.highPart(deltaParts)));
        }
    }
    
    public abstract void adjustPoint(final PathPoint p0);
    
    public abstract ShapeContainer scale(final boolean p0, final float p1);
    
    /**
     * Returns the live list, so points added here are moved by later translate calls.
     */
    public final ArrayList<PathPoint> getChildren() {
        return this.children;
    }
    
    public final BoundsRect getOffset() {
        return this.offset;
    }
    
    public final void setOffset(final BoundsRect value) {
        this.offset = value;
    }
    
    protected final float getExtent() {
        return this.extent;
    }
    
    protected final void setExtent(final float value) {
        this.extent = value;
    }
}
