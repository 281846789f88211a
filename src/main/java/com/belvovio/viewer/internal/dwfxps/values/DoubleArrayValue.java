package com.belvovio.viewer.internal.dwfxps.values;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Array of Double numbers.
 */
public class DoubleArrayValue extends ParsedValue {
    private double[] values;

    /**
     * Returns Array of double values.
     */
    public final double[] getValues() {
        return this.values;
    }

    private void setValues(double[] value) {
        this.values = value;
    }

    /**
     * Try parse string to the Double values.
     *
     * @param svalue    String value to parse.
     * @return True, when this string value parsed.
     */
    public boolean parse(String svalue)
    {
        try
        {
            if (Strings.isNullOrEmpty(svalue))
            {
                return false;
            }
            // Tokens are separated by spaces. For example, "1 2 3 4" gives four tokens.
            String[] array = Strings.split(svalue, ' ');
            // An odd count fails: "1 2 3" is rejected, while "1 2 3 4" passes.
            if ((array.length & 1) != 0)
            {
                //Array should be with even length.
                return false;
            }
            double[] parsedArray = new double[array.length];
            for (int i = 0; i < array.length; i++)
            {
                double[] referencedValue = new double[]{0.0};
                final boolean result = DoubleUtils.tryParseDouble(array[i], 511, Binder.getNumberStyles(), referencedValue);
                double value = referencedValue[0];
                if (result == false)
                {
                    return false;
                }
                // A single negative number rejects the whole string. Zero is accepted.
                if (value < 0.0)
                {
                    return false;
                }
                parsedArray[i] = value;
            }
            // values is replaced only after every token parses, so a failed parse keeps the
            // earlier array.
            setValues(parsedArray);
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
