/*
 * Carries the outcome of an operation that yields an int: a success flag, the value, and an error
 * message for the failing case. Copying, equality and hashing all use these three fields by value,
 * so two results built separately with the same fields compare equal and hash alike.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Struct;

public class ValueResult extends Struct<ValueResult>
{
    public boolean Success;
    public int Value;
    public String ErrorMessage;

    @Override
    public void CloneTo(ValueResult that)
    {
        that.Success = Success;
        that.Value = Value;
        that.ErrorMessage = ErrorMessage;
    }

    @Override
    public ValueResult Clone()
    {
        ValueResult result = new ValueResult();
        CloneTo(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return Clone();
    }

    private boolean EqualsByValue(ValueResult that)
    {
        return that.Success == Success &&
            that.Value == Value &&
            ObjectExtensions.equals(that.ErrorMessage, ErrorMessage);
    }

    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;
         if (ObjectExtensions.referenceEquals(null, obj))
        {
            return false;
        }

         if (ObjectExtensions.referenceEquals(this, obj))
        {
            return true;
        }

         // Only another ValueResult can be equal; any other type returns false before the field
         // comparison.
         if (!(obj instanceof ValueResult))
        {
            return false;
        }

        return EqualsByValue((ValueResult) obj);
    }

    /**
     * obj1 must not be null, because equals is called on it directly.
     */
    public static boolean equals(ValueResult obj1, ValueResult obj2) {
        return obj1.equals(obj2);
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier combination; for example Success true, Value 5, no message gives
        // 1, then 31 + 5 = 36, then 36 * 31 + 0 = 1116.
        int result = Success?1:0;
        result = 31 * result + Value;
        result = 31 * result + (ErrorMessage !=null?ErrorMessage.hashCode():0);
        return result;
    }
}
