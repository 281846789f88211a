/*
 * Holds two float arrays compared by content; the setters reject null, so neither field is ever
 * null for equals and hashCode.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public final class FloatArrayPair
{
    /**
     * Both start as one-element arrays holding 0; the getters return these arrays themselves, so
     * changing their contents changes equality.
     */
    private float[] first = new float[1];
    private float[] second = new float[1];

    public float[] getFirst()
    {
        return first;
    }

    public void setFirst(float[] value)
    {
        if (value == null)
            throw new ArgumentNullException2("value");
        first = value;
    }

    public float[] getSecond()
    {
        return second;
    }

    public void setSecond(float[] value)
    {
        if (value == null)
            throw new ArgumentNullException2("value");
        second = value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof FloatArrayPair))
            return false;

        FloatArrayPair other = (FloatArrayPair) o;

        return java.util.Arrays.equals(other.first, first) && java.util.Arrays.equals(other.second, second);
    }

    @Override
    public int hashCode()
    {
        // XOR makes the hash symmetric, so a pair and its swapped copy hash alike.
        return ArrayUtils2.wrap(first).hashCode() ^ ArrayUtils2.wrap(second).hashCode();
    }
}
