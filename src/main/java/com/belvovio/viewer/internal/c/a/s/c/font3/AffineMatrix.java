/*
 * Stores a 2D affine transform as six doubles a to f, each read and written through its own
 * accessor pair. transformPoint maps (x, y) to (a·x + c·y + e, b·x + d·y + f). multiply composes
 * two matrices under that same convention. deepClone builds a new matrix from
 * ArrayConverter.copyDoubles of the array.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.lib.engine.shared.exceptions.ArgumentException2;

public class AffineMatrix
        implements com.belvovio.viewer.internal.arrays2.DeepCloneable
{
    /**
     * Holds a, b, c, d, e, f at indexes 0 to 5; the no-argument constructor sets the identity {1,
     * 0, 0, 1, 0, 0}.
     */
    private double[] values;

    public final double getA()
    {
        return values[0];
    }

    public final void setA(double value)
    {
        values[0] = value;
    }

    public final double getB()
    {
        return values[1];
    }

    public final void setB(double value)
    {
        values[1] = value;
    }

    public final double getC()
    {
        return values[2];
    }

    public final void setC(double value)
    {
        values[2] = value;
    }

    public final double getD()
    {
        return values[3];
    }

    public final void setD(double value)
    {
        values[3] = value;
    }

    public final double getE()
    {
        return values[4];
    }

    public final void setE(double value)
    {
        values[4] = value;
    }

    public final double getF()
    {
        return values[5];
    }

    public final void setF(double value)
    {
        values[5] = value;
    }

    public AffineMatrix()
    {
        values = new double[]{1, 0, 0, 1, 0, 0};
    }

    public AffineMatrix(double[] elements)
    {
        if (elements.length != 6)
            throw new ArgumentException2();
        // The caller's array is kept as is, so later writes to it change this matrix and setters
        // write into it.
        values = elements;
    }

    public final void transformPoint(double x, double y, double[] outX, double[] outY)
    {
        outX[0] = getA() * x + getC() * y + getE();
        outY[0] = getB() * x + getD() * y + getF();
    }

    /**
     * Returns this followed by matrix: transforming a point by the result equals transforming it
     * by this, then by matrix; neither operand is modified.
     */
    public final AffineMatrix multiply(AffineMatrix matrix)
    {
        AffineMatrix result = new AffineMatrix();
        result.setA(getA() * matrix.getA() + getB() * matrix.getC());
        result.setB(getA() * matrix.getB() + getB() * matrix.getD());
        result.setC(getC() * matrix.getA() + getD() * matrix.getC());
        result.setD(getC() * matrix.getB() + getD() * matrix.getD());
        result.setE(getE() * matrix.getA() + getF() * matrix.getC() + matrix.getE());
        result.setF(getE() * matrix.getB() + getF() * matrix.getD() + matrix.getF());
        return result;
    }

    @Override
    public final Object deepClone()
    {
        return new AffineMatrix(ArrayConverter.copyDoubles(this.values));
    }
}
