/*
 * A comparable value that wraps a BorderStyle2 and forwards flag, width and color setters to it.
 * Equality and hash combine the base class result with the wrapped properties. copy gives the copy
 * its own properties object through cloneValue instead of sharing the reference.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class CloneableFormat extends ComparableValue2 implements Cloneable
{
    private BorderStyle2 properties = new BorderStyle2();

    @Override
    public final boolean equals(Object obj)
    {
        if (!super.equals(obj))
            return false;

        CloneableFormat other = (CloneableFormat)obj;
        return ArchiveUtil.areEqual(other.properties, properties);
    }

    @Override
    public final int hashCode()
    {
        int hashCode = super.hashCode();
        hashCode ^= properties.hashCode();
        return hashCode;
    }

    CloneableFormat()
    {
        properties.setEnabled(false);
    }

    @Override
    final ComparableValue2 copy()
    {
        // clone makes a shallow copy that would share the properties instance, so the next step
        // replaces that field with a clone.
        CloneableFormat copy = (CloneableFormat)memberwiseClone();
        if (properties != null)
            copy.properties = (BorderStyle2)properties.cloneValue();

        return copy;
    }

    @Override
    final int computeKey()
    {
        return 4;
    }

    final void setFlag(boolean value)
    {
        properties.setVisible(value);
    }

    final void setDoubleValue(double value)
    {
        properties.setWidth(value);
    }

    final void setColor(DrColor2 value)
    {
        properties.setColor(value);
    }

    final BorderStyle2 getProperties()
    {
        return properties;
    }

    /**
     * Wraps Object.clone. Because the class implements Cloneable, the checked exception is not
     * expected; if it occurs, it is rethrown as an unchecked IllegalStateException.
     */
    private Object memberwiseClone()
    {
        try {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
