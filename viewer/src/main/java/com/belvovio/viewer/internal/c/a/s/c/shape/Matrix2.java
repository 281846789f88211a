/*
 * Dense double matrix with fixed row and column counts, stored row by row. The array constructor
 * keeps the caller's array itself, so getData shares that storage, while copy, clone and toArray
 * build independent arrays of the same size.
 */
package com.belvovio.viewer.internal.c.a.s.c.shape;

import java.io.Serializable;

final class Matrix2 implements Serializable, Cloneable
{
    private final int       rowCount;
    private final int       columnCount;
    private final double[][] data;

   
    public Matrix2(int m, int n)
    {
        rowCount = m;
        columnCount = n;

        data = new double[m][n];

    }  

    public Matrix2(double[][] array)
    {
        rowCount = array.length;
        // An empty outer array fails here on array[0]; ragged rows are rejected by the loop below.
        columnCount = array[0].length;

        for (int i = 1; i < rowCount; i++)
        {
            if (array[i].length != columnCount)
            {
                throw new java.lang.IllegalArgumentException(
                        "All rows must have the same length.");
            }
        }

        this.data = array;

    }


    public Matrix2 copy()
    {
        Matrix2 copy = new Matrix2(rowCount, columnCount);
        double[][] B = copy.getData();
        for (int i = 0; i < rowCount; i++)
            for (int j = 0; j < columnCount; j++)
                B[i][j] = data[i][j];
        return copy;
    }

    @Override
    public Object clone()
    {
        // Goes through copy, so the data array is duplicated rather than shared as Object.clone
        // would do.
        return this.copy();
    }

    public double[][] getData()
    {
        return data;
    }

    public double[][] toArray()
    {
        double[][] C = new double[rowCount][columnCount];

        for (int i = 0; i < rowCount; i++)
            for (int j = 0; j < columnCount; j++)
                C[i][j] = data[i][j];
        return C;
    }


    public int getRowCount()
    {
        return rowCount;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public static class MathHelper
    {
        // sqrt(a^2 + b^2) computed without intermediate overflow
        public static double hypot(double a, double b)
        {
            double r;
            // Dividing the smaller value by the larger keeps r squared at most one, so nothing
            // overflows; for a=3, b=4 the else branch gives r=0.75, then 4*sqrt(1.5625)=5.
            if (Math.abs(a) > Math.abs(b))
            {
                r = b / a;
                r = Math.abs(a) * Math.sqrt(1 + r * r);
            }
            else if (b != 0)
            {
                r = a / b;
                r = Math.abs(b) * Math.sqrt(1 + r * r);
            }
            else
            {
                // Both zero: return 0 rather than dividing 0 by 0.
                r = 0.0;
            }
            return r;
        }

    }

}
