/*
 * Formula function that evaluates its single child and converts the result to a double. Double,
 * Decimal and Integer results are converted directly. Any other result is turned into text, cut to
 * a leading numeric prefix by sanitizeNumber and parsed with CultureHelper.parseDouble. A runtime
 * failure at any step is rethrown as a FormulaException carrying the function's name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

class ToNumberFunction extends ValueToken
{
    public ToNumberFunction()
    {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public FormulaValue copyValue()
    {
        return new ToNumberFunction();
    }

    @Override
    public Object resolveValue(Object parameter)
    {
        try
        {
            // Only child 0 is evaluated, which matches the count of 1.
            FormulaEvaluator evaluator = new FormulaEvaluator(getChildren().getChild(0).getNode());
            Object value = evaluator.evaluate(parameter);
            double[] resolved = new double[] { 0 };
            boolean extracted = tryExtractDouble(value, resolved);
            double realResult = resolved[0];
            if (extracted)
            {
                return realResult;
            }
            else
            {
                return CultureHelper.parseDouble(sanitizeNumber(value.toString()));
            }
        }
        catch (RuntimeException ex)
        {
            throw new FormulaException(getName());
        }
    }

    @Override
    protected int count()
    {
        return 1;
    }

    private String sanitizeNumber(String input)
    {
        TextBuilder sb = new TextBuilder(input.length());
        boolean dotParsed = false;

        for (int i = 0; i < input.length(); i++)
        {
            // Whitespace is skipped anywhere, a sign is kept only at index 0, one dot is allowed,
            // and any other character ends the scan. So " 12.5kg" gives "12.5" and "1.2.3" gives
            // "1.2". A sign after leading whitespace stops the scan, so " -5" gives an empty
            // prefix.
            char next = input.charAt(i);
            if (CharHelper.isWhiteSpace(next))
            {
                continue;
            }
            else if (next == '-' || next == '+')
            {
                if (i == 0)
                {
                    sb.appendChar(next);
                }
                else
                {
                    break;
                }
            }
            else if (next == '.')
            {
                if (dotParsed)
                {
                    break;
                }
                else
                {
                    sb.appendChar(next);
                    dotParsed = true;
                }
            }
            else if (CharHelper.isDigit(next))
            {
                sb.appendChar(next);
            }
            else
            {
                break;
            }
        }
        String result = sb.toString();
        // An empty prefix, or one equal to either comparison string, is replaced by a fixed
        // fallback string before parsing.
        return (StringHelper.isNullOrEmpty(result) || StringHelper.areEqual(result, StringDecoder.decode(new byte[] {})) || StringHelper.areEqual(result, StringDecoder.decode(new byte[] {}))) ?
            StringDecoder.decode(new byte[] {}) :
            result;
    }

    private boolean tryExtractDouble(Object value, double[] result)
    {
        // Any type other than these three returns false, with result[0] set to 0.
        if (TypeHelper.isInstance(value, Double.class))
        {
            result[0] = TypeHelper.castTo(value, double.class).doubleValue();
            return true;
        }
        else if (TypeHelper.isInstance(value, Decimal.class))
        {
            result[0] = TypeHelper.toDouble(((Decimal) value), 15);
            return true;
        }
        else if (TypeHelper.isInstance(value, Integer.class))
        {
            result[0] = (Integer) value;
            return true;
        }
        else
        {
            result[0] = 0;
            return false;
        }
    }
}
