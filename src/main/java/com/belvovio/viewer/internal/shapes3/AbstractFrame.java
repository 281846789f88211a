/*
 * Base class for frames that hold a fill format, a line format, a rotation, and flip and lock
 * flags. Subclasses apply a frame either to a location or to a text renderer. Both formats go
 * through Clone() on every get and set, and only subclasses can set the line format.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class AbstractFrame
{
    private PointF2 fillFormat = new PointF2();
    private Vector3F lineFormat = new Vector3F();
    private float rotation;
    private boolean flipped;
    private boolean locked;

    public AbstractFrame()
    {
    }

    public final PointF2 getFillFormat()
    {
        return fillFormat.Clone();
    }

    public final void setFillFormat(PointF2 value)
    {
        fillFormat = value.Clone();
    }

    public final Vector3F getLineFormat()
    {
        return lineFormat.Clone();
    }

    protected final void setLineFormat(Vector3F value)
    {
        lineFormat = value.Clone();
    }

    public final float getRotation()
    {
        return rotation;
    }

    public final void setRotation(float value)
    {
        rotation = value;
    }

    public final boolean isFlipped()
    {
        return flipped;
    }

    public final void setFlipped(boolean value)
    {
        flipped = value;
    }

    public final boolean isLocked()
    {
        return locked;
    }

    public final void setLocked(boolean value)
    {
        locked = value;
    }

    /**
     * Subclasses define how the frame applies to a location, a displayed flag and a value, or, in
     * the overload below, to a text renderer.
     */
    public abstract void apply(PointF2 location, boolean displayed, float value);

    public abstract void apply(BaseTextRenderer text);
}
