/*
 * Pairs a factor array with a position array. The constructors size both alike, while the setters
 * replace either one independently by reference. Equality and hashing use the contents of both
 * arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.util.Arrays;

@MarkerAttribute
public final class ColorBlend
{
    private float[] factors;

    private float[] positions;

    public ColorBlend()
    {
        // The default gives one slot in each array, holding 0.0f.
        factors = new float[1];
        positions = new float[1];
    }

    public ColorBlend(int count)
    {
        // A count of zero is allowed and yields two empty arrays.
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count");
        }

        factors = new float[count];
        positions = new float[count];
    }

    public float[] getFactors()
    {
        return factors;
    }

    public void setFactors(float[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // The array is stored as given, not copied, and nothing here requires its length to match
        // positions.
        factors = value;
    }

    public float[] getPositions()
    {
        return positions;
    }

    public void setPositions(float[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        positions = value;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == this)
        {
            return true;
        }

        if (!(object instanceof ColorBlend))
        {
            return false;
        }

        ColorBlend other = (ColorBlend) object;

        // Arrays.equals compares element by element, so two separately built blends holding the
        // same values are equal.
        return Arrays.equals(other.factors, factors) && Arrays.equals(other.positions, positions);
    }
    @Override
    public int hashCode()
    {
        return Arrays.hashCode(factors) ^ Arrays.hashCode(positions);
    }
}
