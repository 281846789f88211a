/*
 * Formula function taking a value, a 1-based start and an optional length, each evaluated through
 * FormulaEvaluator against the same context. A null first operand gives null, a missing or
 * negative start throws FormulaException, and a start past the end gives an empty string. The
 * length defaults to the whole string and is capped so the slice ends at the string's end at the
 * latest.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.bcl.system.StringHelper;

/**
 * Returns a part of a string, starting at a 1-based position.
 */
class SubstringFunction2 extends ElementBase2
{
    public SubstringFunction2()
    {
        super(StringDecoder.decode(new byte[] {}));
    }

    /**
     * The minimum number of operands of the function.
     */
    @Override
    public int minCount()
    {
        // Together with count() this allows two or three operands.
        return 2;
    }

    /**
     * Creates a copy of this element.
     *
     * @return Self-copy.
     */
    @Override
    public Token copyValue()
    {
        return new SubstringFunction2();
    }

    /**
     * Resolves value from the context.
     */
    @Override
    public Object resolveValue(Object context)
    {
        Object obj = new FormulaEvaluator(getChildren().get(0).getValue())
            .evaluate(context);
        if (obj == null)
        {
            return null;
        }
        Double start = TypeHelper.coerce(new FormulaEvaluator(getChildren().get(1).getValue())
            .evaluate(context), Double.class);
        if ((start == null) || (start < 0))
        {
            throw new FormulaException(StringDecoder.decode(new byte[] {}));
        }

        String str = obj.toString();
        // A start one past the end, e.g. 4 for "abc", returns an empty string, while start 3 still
        // returns "c".
        if (start != null && start > str.length())
        {
            return StringHelper.EMPTY;
        }
        int length = str.length();

        if (getChildren().size() > 2)
        {
            Double lengthVal = TypeHelper.coerce(new FormulaEvaluator(getChildren().get(2).getValue()).evaluate(context), Double.class);
            if (lengthVal != null)
            {
                // A non-null third operand overrides the default length, the full string length.
                length = TypeHelper.toInt(lengthVal, 14);
            }
        }

        // For "hello" with start 2 and length 10, start1 is 1 and the count is min(10, 5 - 1) = 4,
        // giving "ello".
        int start1 =
            TypeHelper.toInt(start, 14) - 1;
        return
            StringHelper.substring
                (
                    str,
                    start1,
                    MathHelper.min
                    (
                        length,
                        str.length() - start1
                    )
            );
    }

    /**
     * The maximum number of operands of the function.
     */
    @Override
    protected int count()
    {
        return 3;
    }
}
