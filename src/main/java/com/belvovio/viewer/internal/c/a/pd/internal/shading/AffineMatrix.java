package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DrawingMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.render.Wrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

/// <summary>
/// Represents a 3x2 affine matrix.
/// </summary>
public class AffineMatrix implements Wrapper, Matrix2, Disposable
{
	/**
	 * Elements are ordered [A, B, C, D, E, F], mapping x' = A*x + C*y + E and y' = B*x + D*y + F.
	 */
	private DrawingMatrix matrix;

	/// <summary>
	/// Initializes a new instance of the <see cref="AffineMatrix"/> class.
	/// </summary>
	public AffineMatrix()
	{
		matrix = new DrawingMatrix();
	}

	/**
	 * The given DrawingMatrix is wrapped as is, so changes made through either reference affect
	 * both.
	 */
	AffineMatrix(DrawingMatrix matrix)
	{
		this.matrix = matrix;
	}

	public AffineMatrix(float a, float b, float c, float d, float e, float f)
	{
		matrix = new DrawingMatrix(a, b, c, d, e, f);
	}

	public DrawingMatrix getMatrix()
	{
		return matrix;
	}

	public void setMatrix(DrawingMatrix value)
	{
		matrix = value;
	}

	/// <summary>
	/// Returns the A value of the matrix.
	/// </summary>
	@Override
	public float getA()
	{
		return matrix.getElements()[0];
	}

	/// <summary>
	/// Sets the A value of the matrix.
	/// </summary>
	public void setA(float value)
	{
		matrix.getElements()[0] = value;
	}

	/// <summary>
	/// Returns the B value of the matrix.
	/// </summary>
	@Override
	public float getB()
	{
		return matrix.getElements()[1];
	}

	/// <summary>
	/// Sets the B value of the matrix.
	/// </summary>
	public void setB(float value)
	{
		matrix.getElements()[1] = value;
	}

	/// <summary>
	/// Returns the C value of the matrix.
	/// </summary>
	@Override
	public float getC()
	{
		return matrix.getElements()[2];
	}

	/// <summary>
	/// Sets the C value of the matrix.
	/// </summary>
	public void setC(float value)
	{
		matrix.getElements()[2] = value;
	}

	/// <summary>
	/// Returns the D value of the matrix.
	/// </summary>
	@Override
	public float getD()
	{
		return matrix.getElements()[3];
	}

	/// <summary>
	/// Sets the D value of the matrix.
	/// </summary>
	public void setD(float value)
	{
		matrix.getElements()[3] = value;
	}

	/// <summary>
	/// Returns the E value of the matrix.
	/// </summary>
	@Override
	public float getE()
	{
		return matrix.getElements()[4];
	}

	/// <summary>
	/// Sets the E value of the matrix.
	/// </summary>
	public void setE(float value)
	{
		matrix.getElements()[4] = value;
	}

	/// <summary>
	/// Returns the F value of the matrix.
	/// </summary>
	@Override
	public float getF()
	{
		return matrix.getElements()[5];
	}

	/// <summary>
	/// Sets the F value of the matrix.
	/// </summary>
	public void setF(float value)
	{
		matrix.getElements()[5] = value;
	}

	/// <summary>
	/// Returns the elements array.
	/// </summary>
	/// <returns>The elements array.</returns>
	@Override
	public float[] getElements()
	{
		return matrix.getElements();
	}

	/// <summary>
	/// Returns a deep copy of this matrix.
	/// </summary>
	/// <returns>Deep copy</returns>
	@Override
	public Matrix2 copy()
	{
		AffineMatrix clone = new AffineMatrix();
		// A new DrawingMatrix is built from the six values, so the copy shares no state with this
		// matrix.
		clone.setElements(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3], matrix.getElements()[4], matrix.getElements()[5]);
		return clone;
	}

	/// <summary>
	/// Sets matrix elements to the neutral identity matrix.
	/// </summary>
	@Override
	public void setIdentity()
	{
		matrix.resetToIdentity();
	}

	/// <summary>
	/// Sets this matrix to its inverse.
	/// </summary>
	@Override
	public void invert()
	{
		matrix.invert();
	}

	/// <summary>
	/// Appends the given matrix to this one.
	/// </summary>
	/// <param name="right"></param>
	@Override
	public void append(Matrix2 right)
	{
		// Only AffineMatrix arguments are handled, because the wrapped DrawingMatrix is what gets
		// appended.
		matrix.append(TypeHelper.<AffineMatrix>cast(right, AffineMatrix.class).getMatrix());
	}

	@Override
	public void appendWithOrder(Matrix2 right, int order)
	{
		matrix.concatenate(TypeHelper.<AffineMatrix>cast(right, AffineMatrix.class).getMatrix(), order);
	}

	/// <summary>
	/// Adds shifting coordinates to current matrix
	/// </summary>
	@Override
	public void translate(float dx, float dy)
	{
		matrix.translate(dx, dy);
	}

	@Override
	public void copyFrom(Matrix2 m)
	{
		setElements(m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF());
	}
	 
	/// <summary>
	/// Sets matrix elements to the specified values.
	/// </summary>
	/// <param name="a">A-value.</param>
	/// <param name="b">B-value.</param>
	/// <param name="c">C-value.</param>
	/// <param name="d">D-value.</param>
	/// <param name="e">E-value.</param>
	/// <param name="f">F-value.</param>
	@Override
	public void setElements(float a, float b, float c, float d, float e, float f)
	{
		// The DrawingMatrix instance is replaced rather than updated. A matrix fetched earlier
		// through getMatrix keeps its old values, and the old instance is not disposed here.
		matrix = new DrawingMatrix(a, b, c, d, e, f);
	}

	/// <summary>
	/// Transforms single point by the linear part of the matrix.
	/// </summary>
	/// <param name="x">X-value.</param>
	/// <param name="y">Y-value.</param>
	/// <param name="xOut">Transformed x</param>
	/// <param name="yOut">Transformed y</param>
	@Override
	public void transformPoint(float x, float y, float[] xOut, float[] yOut)
	{
		// E and F are left out, so this suits direction vectors. For example, A = 2 and D = 3 map
		// (1, 1) to (2, 3) whatever E is.
		xOut[0] = matrix.getElements()[0] * x + matrix.getElements()[2] * y;
		yOut[0] = matrix.getElements()[1] * x + matrix.getElements()[3] * y;
	}

	/// <summary>
	/// Inverse transformation.
	/// </summary>
	/// <param name="x">Input x</param>
	/// <param name="y">Input y</param>
	/// <param name="xOut">Output x</param>
	/// <param name="yOut">Output y</param>
	public void inverseTransformPoint(float x, float y, float[] xOut, float[] yOut)
	{
		// Inverts only the linear part by dividing by the determinant A*D - C*B; a zero
		// determinant yields infinite or NaN floats. For example, A = 2, D = 4 and B = C = 0 map
		// (4, 8) to (2, 2).
		xOut[0] = ((getD() * x) - (getC() * y)) / ((getA() * getD()) - (getC() * getB()));
		yOut[0] = ((getA() * y) - (getB() * x)) / ((getA() * getD()) - (getC() * getB()));
	}

	/// <summary>
	/// Transforms single point by affine matrix.
	/// </summary>
	/// <param name="x">X-value.</param>
	/// <param name="y">Y-value.</param>
	/// <param name="xOut">Transformed x</param>
	/// <param name="yOut">Transformed y</param>
	@Override
	public void transformPointAffine(float x, float y, float[] xOut, float[] yOut)
	{
		// For example, A = D = 1, E = 5 and F = 7 map (1, 2) to (6, 9).
		xOut[0] = matrix.getElements()[0] * x + matrix.getElements()[2] * y + matrix.getElements()[4];
		yOut[0] = matrix.getElements()[1] * x + matrix.getElements()[3] * y + matrix.getElements()[5];
	}

	@Override
	public void dispose()
	{
		// The reference is kept after disposal, so later calls still reach the disposed matrix.
		if (matrix != null)
		{
			matrix.dispose();
		}
	}

	/// <summary>
	/// Returns string representation of the matrix.
	/// </summary>
	/// <returns>String representation of the matrix.</returns>
	@Override
	public String toString()
	{
		return StringHelper.format("[({0} {1} 0)({2} {3} 0)({4} {5} 0)]",
				new Object[]{Float.valueOf(getA()), Float.valueOf(getB()), Float.valueOf(getC()), Float.valueOf(getD()),
				Float.valueOf(getE()), Float.valueOf(getF())});
	}

	@Override
	public Object getNativeObject()
	{
		return getMatrix();
	}
}
