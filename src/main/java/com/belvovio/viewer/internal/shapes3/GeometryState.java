package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Holds an index, horizontal and vertical offsets and an optional array of
 * three matrix values, and tracks a change version.
 */
class GeometryState implements ShapeInfo, MatrixNode
{
    private float horizontalOffset;
    private float verticalOffset;
    private int index;
    private float[] values = null;

    private final ChangeNotifier owner;
    private final Copyable parent;

    private ColorSchemeInfo cachedSheet;
    private long version;

    /**
     * NaN offsets, index -1 and null values mean unset.
     */
    GeometryState(Copyable presentation, ChangeNotifier handler)
    {
        parent = presentation;
        horizontalOffset = Float.NaN;
        verticalOffset = Float.NaN;
        index = -1;
        values = null;
        owner = handler;
    }

    /**
     * Gets the index.
     *
     * @return The index, or -1 if none is set.
     */
    @Override
    public final int getIndex()
    {
        return index;
    }

    /**
     * Sets the index and locks the owner.
     *
     * @param value The new value.
     */
    @Override
    public final void setIndex(int value)
    {
        // Every index change locks the owner, including the one made by copyFrom.
        index = value;
        getOwner().setLocked(true);
        bumpVersion();
    }

    /**
     * Gets the horizontal offset.
     *
     * @return The offset.
     */
    @Override
    public final float getHorizontalOffset()
    {
        return horizontalOffset;
    }

    /**
     * Sets the horizontal offset.
     *
     * @param value The new value.
     */
    @Override
    public final void setHorizontalOffset(float value)
    {
        horizontalOffset = value;
        bumpVersion();
    }

    /**
     * Gets the vertical offset.
     *
     * @return The offset.
     */
    @Override
    public final float getVerticalOffset()
    {
        return verticalOffset;
    }

    /**
     * Sets the vertical offset.
     *
     * @param value The new value.
     */
    @Override
    public final void setVerticalOffset(float value)
    {
        verticalOffset = value;
        bumpVersion();
    }

    /**
     * Sets an array of 3 float values; clears it when their sum is NaN.
     *
     * @param left       The first value.
     * @param top        The second value.
     * @param borderLeft The third value.
     */
    @Override
    public final void setValues(float left, float top, float borderLeft)
    {
        // A NaN in any argument makes the sum NaN and clears the array. So does adding +∞ and -∞.
        // The existing array is reused when present.
        if (!FloatUtil.isNaN(left + top + borderLeft))
        {
            if (values == null)
            {
                values = new float[3];
            }
            values[0] = left;
            values[1] = top;
            values[2] = borderLeft;
        }
        else
        {
            values = null;
        }
        // Bumped on every call, including when the array is cleared.
        bumpVersion();
    }

    /**
     * Gets a copy of the array of 3 float values.
     *
     * @return A copy of the current values or null.
     */
    @Override
    public final float[] copyValues()
    {
        // Hands out a clone, so callers cannot change the stored values.
        return values != null ? (float[]) values.clone() : null;
    }

    final ChangeNotifier getOwner()
    {
        return owner;
    }

    /**
     * Returns the internal array itself; equals reads it this way.
     */
    final float[] getValues()
    {
        return values;
    }

    /**
     * Initializes this instance by using existing values from another instance.
     *
     * @param input An existing instance to copy values from.
     */
    final void copyFrom(MatrixNode input)
    {
        // setIndex also locks the owner and bumps once. The offsets are then assigned without a
        // bump, and the final bump covers them, so one copy raises the version by two.
        values = input.copyValues();
        setIndex(input.getIndex());
        horizontalOffset = input.getHorizontalOffset();
        verticalOffset = input.getVerticalOffset();
        bumpVersion();
    }

    /**
     * Gets the change version.
     *
     * @return The version.
     */
    @Override
    public final long getShapeId()
    {
        return version;
    }

    private void bumpVersion()
    {
        version++;
    }

    /**
     * Gets the element which owns this element.
     *
     * @return The owner of the element.
     */
    @Override
    public final Copyable copy()
    {
        return parent;
    }

    /**
     * Gets cascaded style instance for this element.
     *
     * @return The style instance for this element.
     */
    @Override
    public final ColorSchemeInfo getStyle()
    {
        if (cachedSheet == null)
        {
            ColorSchemeInfo[] directHolder = new ColorSchemeInfo[]{cachedSheet};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, parent, directHolder);
            cachedSheet = directHolder[0];
        }

        return cachedSheet;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified
     * object.
     *
     * @param obj An object to compare to this instance.
     * @return <b>true</b> if <i>obj</i> is a <b>MatrixNode</b> with the same
     * values; otherwise, <b>false</b>.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Besides a GeometryState, only a CameraShape is accepted; any other MatrixNode fails the
        // cast in the else branch.
        MatrixNode state = TypeUtil.<MatrixNode>cast(obj, MatrixNode.class);
        if (state == null)
        {
            return super.equals(obj);
        }

        float[] values;
        if (TypeUtil.isInstance(state, CameraShape.class))
        {
            values = ((CameraShape) state).getMatrixValues();
        }
        else
        {
            values = ((GeometryState) state).getValues();
        }

        if ((this.values == null && values != null) ||
            (this.values != null && values == null))
        {
            return false;
        }

        if (this.values != null && values != null)
        {
            if (this.values.length != values.length)
            {
                return false;
            }

            for (int i = 0; i < this.values.length; i++)
            {
                if (this.values[i] != values[i])
                {
                    return false;
                }
            }
        }

        // The offsets are compared with ==, and two unset (NaN) offsets count as equal.
        return sameOffset(horizontalOffset, state.getHorizontalOffset()) &&
                       sameOffset(verticalOffset, state.getVerticalOffset()) &&
                       index == state.getIndex();
    }

    private static boolean sameOffset(float a, float b)
    {
        return a == b || (Float.isNaN(a) && Float.isNaN(b));
    }

    /**
     * Returns a constant hash code.
     *
     * @return A constant hash code.
     */
    @Override
    public int hashCode()
    {
        // A constant keeps equal instances hashing alike, but every instance lands in the same
        // bucket.
        return 23456;
    }
}
