/*
 * Gradient stop node: the position is read from a GradientStop2 value when one exists and is 0
 * otherwise, while the color is a ColorFormat owned by this node and returned even with no value.
 * The single-argument constructor leaves the value to createValue on demand. The other
 * constructors call ensureInitialized, build a ColorFormat from the given color and install a
 * GradientStop2 at once, so hasValue() is true right after they return.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public final class ChunkRange extends FormatNode implements GradientStop3
{
    private ColorFormat colorFormat;

    ChunkRange(Copyable copy)
    {
        super(copy);
    }

    ChunkRange(Copyable copy, float pos, com.belvovio.viewer.internal.drawing8.ArgbColor col)
    {
        super(copy);
        ensureInitialized();
        colorFormat = new ColorFormat(this, col.duplicate());
        setValue(new GradientStop2(copy, pos, colorFormat));
    }

    ChunkRange(Copyable copy, float pos, int col)
    {
        super(copy);
        ensureInitialized();
        colorFormat = new ColorFormat(this, col);
        setValue(new GradientStop2(copy, pos, colorFormat));
    }

    ChunkRange(Copyable copy, float pos, int col, boolean raw)
    {
        super(copy);
        ensureInitialized();
        colorFormat = new ColorFormat(this, col, raw);
        setValue(new GradientStop2(copy, pos, colorFormat));
    }

    @Override
    void onInitialize()
    {
        this.colorFormat = new ColorFormat(this);
    }

    @Override
    Object createValue()
    {
        return new GradientStop2(copy(), colorFormat);
    }

    final GradientStop2 getGradientStop()
    {
        return (GradientStop2)getValue();
    }

    @Override
    public final float getPosition()
    {
        if (hasValue())
        {
            return getGradientStop().getPosition();
        }

        // 0 is also the sentinel the setter passes to resolveIfChanged, so an empty stop and a
        // stop at position 0 read the same.
        return 0;
    }

    @Override
    public final void setPosition(float value)
    {
        resolveIfChanged(0.0F, value);

        if (hasValue())
        {
            getGradientStop().setPosition(value);
        }
    }

    @Override
    public final Color4 getColor()
    {
        ensureInitialized();
        return colorFormat;
    }

    final void assignFromStop(Offset stop)
    {
        // resolve() comes first so that getGradientStop has a value to cast.
        resolve();
        getGradientStop().assignFromStop(stop);
    }

    final void copyFrom(GradientStop3 value)
    {
        // Casting value to FormatNode throws ClassCastException for other implementations. When
        // both are empty nothing happens; a ChunkRange source without a value clears ours, one
        // with a value is copied, and a GradientStop2 source is copied directly. No change
        // notification is sent here.
        if (!hasValue() && !((FormatNode)value).hasValue())
        {
            return;
        }

        resolve();

        ChunkRange s = TypeUtil.cast(value, ChunkRange.class);
        if (s != null)
        {
            if (s.hasValue())
            {
                getGradientStop().copyFrom(s.getGradientStop());
            }
            else
            {
                setValue(null);
            }
        }
        else if (TypeUtil.isInstance(value, GradientStop2.class))
        {
            getGradientStop().copyFrom(value);
        }
    }
}
