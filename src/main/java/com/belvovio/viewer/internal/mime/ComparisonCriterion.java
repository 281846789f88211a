/*
 * Holds one comparison made of an operator code, a ComparisonType value and an integer, with
 * value-based equality and copying. copy, clone and Clone all build a fresh instance and fill it
 * through copyTo, so all three copy the same three fields.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.platform.system.ComparisonType;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentOutOfRangeException;

class ComparisonCriterion extends CloneableBase
{
    public ComparisonCriterion()
    {
    }

    public ComparisonCriterion(int operator, int comparisonType, int value)
    {
        this.operator = operator;
        this.type = comparisonType;
        this.value = value;
    }

    private int operator;

    public final int getOperator()
    {
        return operator;
    }

    private int value;

    public final int getValue()
    {
        return value;
    }

    private int type;

    public final int getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        // Operator 0 prints only the value, with no operator text or type name.
        if (operator == 0)
        {
            return Int32.toStringDefault(value);
        }

        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{toOperatorString(operator), EnumNames.toString(ComparisonType.class, type), Integer.valueOf(value)});
    }

    /**
     * Maps operator codes 0 to 3 to their text, and any other code throws
     * ArgumentOutOfRangeException. The constructor does not check the code, so toString fails
     * later for such criteria.
     */
    private static String toOperatorString(int operator)
    {
        switch (operator)
        {
            case 0:
                return " ";
            case 1:
                return StringDecoder.decode(new byte[]{});
            case 2:
                return ">=";
            case 3:
                return "<=";
            default:
                throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Overwrites all three fields of other, which must not be null.
     */
    public void copyTo(ComparisonCriterion other)
    {
        other.operator = operator;
        other.type = type;
        other.value = value;
    }

    public ComparisonCriterion copy()
    {
        ComparisonCriterion result = new ComparisonCriterion();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean isEqualTo(ComparisonCriterion other)
    {
        return other.operator == operator
                && other.type == type
                && other.value == value;
    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields that isEqualTo compares, so equal criteria give equal
        // hashes; e.g. operator 2, value 5, type 1 gives ((31 + 2) * 31 + 5) * 31 + 1 = 31869.
        final int prime = 31;
        int result = 1;
        result = prime * result + operator;
        result = prime * result + value;
        result = prime * result + type;
        return result;
    }

    @Override
    public boolean equals(Object value)
    {
        // The assert runs only when Java assertions are enabled; otherwise a null argument reaches
        // the check below and returns false.
        assert value != null;

        if (ObjectHelper.referenceEquals(null, value))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, value))
        {
            return true;
        }

        if (!(value instanceof ComparisonCriterion))
        {
            return false;
        }

        return isEqualTo((ComparisonCriterion) value);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    /**
     * Throws ClassCastException when value is not a ComparisonCriterion.
     */
    @Override
    public void CloneTo(Object value)
    {
        copyTo((ComparisonCriterion) value);
    }
}
