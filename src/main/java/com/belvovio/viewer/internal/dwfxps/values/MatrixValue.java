/*
 * Parses a comma-separated list of numbers into a six-value matrix. The matrix is stored only when
 * all six numbers parse. Any failure, including a runtime exception, returns false and leaves the
 * earlier matrix in place.
 */
package com.belvovio.viewer.internal.dwfxps.values;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Six-Doubles value.
 */
public class MatrixValue extends ParsedValue {
    /**
     * Null until the first successful parse.
     */
    private Matrix2 matrix;

    /**
     * Double matrix value.
     */
    public final Matrix2 getMatrix() {
        return this.matrix;
    }

    private void setMatrix(Matrix2 value) {
        this.matrix = value;
    }

    /**
     * Try parse string to the Double matrix.
     *
     * @param svalue    String value to parse.
     * @return True, when string have the Double matrix value.
     */
    public boolean parse(String svalue)
    {
        try
        {
            if (Strings.isNullOrEmpty(svalue))
            {
                return false;
            }
            String[] array = Strings.split(svalue, ',');
            // Fewer than six parts fails, while parts after the sixth are ignored. For example,
            // "1,0,0,1,5,7,9" builds the matrix from the first six values.
            if (array.length < 6)
            {
                return false;
            }
            double[] parsedArray = new double[6];
            for (int i = 0; i < 6; i++)
            {
                double[] referencedValue = new double[]{0.0};
                final boolean result = DoubleUtils.tryParseDouble(array[i], 511, Binder.getNumberStyles(), referencedValue);
                double value = referencedValue[0];
                if (result == false)
                {
                    return false;
                }
                parsedArray[i] = value;
            }
            // Arguments follow text order, so "1,0,0,1,5,7" passes 5 and 7 as the last two values.
            setMatrix(new Matrix2(parsedArray[0], parsedArray[1], parsedArray[2], parsedArray[3], parsedArray[4], parsedArray[5]));
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
