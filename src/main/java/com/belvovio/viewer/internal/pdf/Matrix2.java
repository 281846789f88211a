package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.font.AffineMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.AffineTransformation;

/**
 * Represents a 3-by-3 matrix for two-dimensional coordinate transformations.
 */
public final class Matrix2 {
	/// <summary>
	/// Elements of matrix
	/// </summary>
	private double[] values;

	/// <summary>
	/// Array of elements
	/// </summary>
	public final double[] getValues() {
		// Returns the live backing array, so writes through it change this matrix.
		return values;
	}

	public double getA() {
		return values[0];
	}

	public void setA(double value) {
		values[0] = value;
	}

	public double getB() {
		return values[1];
	}

	public void setB(double value) {
		values[1] = value;
	}

	public double getC() {
		return values[2];
	}

	public void setC(double value) {
		values[2] = value;
	}

	public double getD() {
		return values[3];
	}

	public void setD(double value) {
		values[3] = value;
	}

	public double getE() {
		return values[4];
	}

	public void setE(double value) {
		values[4] = value;
	}

	public double getF() {
		return values[5];
	}

	public void setF(double value) {
		values[5] = value;
	}


	/// <summary>
	/// Initialize Matrix instance
	/// </summary>
	public Matrix2() {
		// Identity in a, b, c, d, e, f order: a and d are 1, with no skew and no translation.
		this.values = new double[]
				{
						1, 0, 0,
						1, 0, 0
				};
	}

	/// <summary>
	/// Initialize Matrix instance
	/// <param name="values">Array of elements of the matrix</param>
	/// </summary>
	public Matrix2(double[] values) {
		// Any length other than six is rejected. The array is kept, not copied, so later writes by
		// the caller show through.
		if (values.length != 6)
			throw new ArgumentException3();
		this.values = values;
	}

	/// <summary>
	/// Initialize Matrix instance
	/// <param name="values">Array of elements of the matrix</param>
	/// </summary>
	public Matrix2(float[] values) {
		if (values.length != 6)
			throw new ArgumentException3();
		// Copies into a new double array, so the caller's float array stays independent.
		this.values = new double[6];
		for (int i = 0; i < 6; i++) {
			this.values[i] = values[i];
		}
	}

	/// <summary>
	/// Initialize Matrix instance.
	/// <param name="matrix">matrix instance</param>
	/// </summary>
	public Matrix2(Matrix2 matrix) {
		// Shares the other matrix's array, so a setter on either one changes both.
		this.values = matrix.values;
	}

	public Matrix2(AffineTransformation transformation) {
		// Copies the first six elements of the transformation in order.
		this.values = new double[6];
		for (int i = 0; i < 6; i++) {
			this.values[i] = transformation.getElements()[i];
		}
	}

	public float[] getElements() {
		// Narrows each element to float, so any precision beyond float is lost.
		return new float[]{(float) values[0], (float) values[1], (float) values[2],
				(float) values[3], (float) values[4], (float) values[5]};
	}

	/// <summary>
	/// Returns string representation of the matrix
	///<returns>string representation of the matrix</returns>
	/// </summary>
	@Override
	public String toString() {
		return StringHelper.format("[ {0}, {1}, {2}, {3}, {4}, {5} ]", getA(), getB(), getC(), getD(), getE(), getF());
	}

	/// <summary>
	/// Indicates whether the specified Object is equal to the matrix instance.
	///<param name = "obj" > Object to compare
	///</param>
	///<returns>returns true if obj and this instance are the same type and represent the same value; otherwise, false.</returns>
	/// </summary>
	@Override
	public boolean equals(Object obj) {
		// Double.compare treats NaN as equal to NaN, but 0.0 and -0.0 as different.
		Matrix2 m = TypeHelper.cast(obj, Matrix2.class);

		if (m != null) {
			return (Double.compare(m.getA(), this.getA()) == 0) &&
					(Double.compare(m.getB(), this.getB()) == 0) &&
					(Double.compare(m.getC(), this.getC()) == 0) &&
					(Double.compare(m.getD(), this.getD()) == 0) &&
					(Double.compare(m.getE(), this.getE()) == 0) &&
					(Double.compare(m.getF(), this.getF()) == 0);
		} else {
			// Anything that does not cast to Matrix2 falls back to reference equality.
			return super.equals(obj);
		}
	}


	public PdfArray toDrawingMatrix(EngineObjectStore engineObjectStore) {
		// Writes the six elements as reals in a, b, c, d, e, f order.
		PdfArray values = new PdfArrayWrapper(engineObjectStore);
		values.add(new PdfReal(this.getA()));
		values.add(new PdfReal(this.getB()));
		values.add(new PdfReal(this.getC()));
		values.add(new PdfReal(this.getD()));
		values.add(new PdfReal(this.getE()));
		values.add(new PdfReal(this.getF()));
		return values;
	}


	/// <summary>
	/// Creates rotation matrix
	///<param name = "angle" > Angle</param>
	///<returns>Rotation matrix</returns>
	/// </summary>
	public static Matrix2 rotation(double angle) {
		// The angle is in radians and turns counterclockwise with y up. For example, 0.5π gives
		// a=0, b=1, c=-1, d=0.
		return new Matrix2(new double[]
				{
						MathHelper.cos(angle),
						MathHelper.sin(angle),
						-MathHelper.sin(angle),
						MathHelper.cos(angle),
						0,
						0
				});
	}


	/// <summary>
	/// Creates skew matrix
	///<param name = "x" > Shear by angle x</param>
	///<param name="y">Shear by angle y</param>
	///<returns>Skew matrix</returns>
	/// </summary>

	public static Matrix2 skew(double x, double y) {
		// b takes tan(x) and c takes tan(y), so x' = x + tan(y)*y and y' = tan(x)*x + y. Angles
		// near ±π/2 make tan huge.
		return new Matrix2(new double[]
				{
						1, MathHelper.tan(x),
						MathHelper.tan(y),
						1, 0, 0
				});
	}

	/// <summary>
	/// Creates scale matrix
	///<param name = "x" > Scale by axe x</param>
	///<param name="y">Scale by axe y</param>
	///<returns>resize matrix</returns>
	/// </summary>
	public static Matrix2 scale(double x, double y) {
		return new Matrix2(new double[]
				{
						x,
						0,
						0,
						y,
						0,
						0
				});
	}

	/// <summary>
	/// Gets angle by number of turn
	///<param name = "turns" > Number of turn</param>
	///<returns>Angle of matrix rotation</returns>
	/// </summary>
	public static double quarterTurnAngle(int turns) {
		// Only 1, 2 and 3 give a nonzero angle, with no modulo: 3 gives 1.5π, while 0, 4 and
		// negative values give 0.
		double angle = 0;
		switch (turns) {
			case 1:
				angle = 0.5 * Math.PI;
				break;
			case 2:
				angle = 1 * Math.PI;
				break;
			case 3:
				angle = 1.5 * Math.PI;
				break;
			default:
				angle = 0;
				break;
		}
		return angle;
	}

	static double rotationAngle(Matrix2 matrix) {
		// Values within 0.00001 of zero count as zero.
		double angleError = 0.00001;
		// Starts from ±π/2 by the sign of b, which stands when a is near zero.
		double angleInRads = 0.5 * Math.PI * MathHelper.signum(matrix.getB());
		// A near-zero b means no rotation, even when a is also near zero.
		if (MathHelper.abs(matrix.getB()) < angleError) {
			angleInRads = 0;
		} else if (MathHelper.abs(matrix.getA()) >= angleError) {
			angleInRads = MathHelper.atan(matrix.getB() / matrix.getA());
		}

		// atan only covers -π/2..π/2, so a negative a moves the angle to the opposite half. For
		// a=-1, b=1: atan(-1) = -π/4, plus π gives 3π/4.
		if (matrix.getA() < -angleError) {
			angleInRads += Math.PI;
		}

		// The result always lands in [0, 2π). For a=0, b=-1 the angle is -π/2, which becomes 3π/2.
		if (angleInRads < 0) {
			angleInRads += 2 * Math.PI;
		}

		return angleInRads;
	}

	static Matrix2 fromInternalMatrix(AffineMatrix2 transformation) {
		// Keeps the element order a to f.
		return new Matrix2(
				transformation.getA(),
				transformation.getB(),
				transformation.getC(),
				transformation.getD(),
				transformation.getE(),
				transformation.getF());
	}

	static AffineMatrix2 toInternalMatrix(Matrix2 transformation) {
		return new AffineMatrix2(new double[]
				{
						transformation.getA(),
						transformation.getB(),
						transformation.getC(),
						transformation.getD(),
						transformation.getE(),
						transformation.getF()
				});
	}


	/**
	 * Keeps only the rotation and drops scale, skew and translation. A 90° rotation scaled by 2
	 * (a=0, b=2) becomes rotation(0.5π).
	 */
	static Matrix2 normalizeRotation(Matrix2 memMatrix) {
		return rotation(rotationAngle(memMatrix));
	}

	/// <summary>
	/// Multiplies this matrix by the specified matrix
	///<param name = "other" > Right operand</param>
	///<returns>Product of the matrices</returns>
	/// </summary>
	public Matrix2 multiply(Matrix2 other) {
		// Uses the row-vector convention, so the result applies this matrix first, then other.
		// Translate e=10 times scale(2, 2) gives e=20.
		Matrix2 result = new Matrix2();
		result.setA(this.getA() * other.getA() + this.getB() * other.getC());
		result.setB(this.getA() * other.getB() + this.getB() * other.getD());
		result.setC(this.getC() * other.getA() + this.getD() * other.getC());
		result.setD(this.getC() * other.getB() + this.getD() * other.getD());
		result.setE(this.getE() * other.getA() + this.getF() * other.getC() + other.getE());
		result.setF(this.getE() * other.getB() + this.getF() * other.getD() + other.getF());
		return result;
	}

	public DoublePoint transform(DoublePoint pt) {
		// x' = a*x + c*y + e and y' = b*x + d*y + f. Under scale(2, 3), the point (1, 2) becomes
		// (2, 6).
		return new DoublePoint(pt.getX() * getA() + pt.getY() * getC() + getE(),
				pt.getX() * getB() + pt.getY() * getD() + getF());
	}

	/**
	 * Results go into index 0 of nx and ny, so both need at least one slot.
	 */
	public final void transformInto(double x, double y, double[] nx, double[] ny) {
		//point -> target
		nx[0] = this.getA() * x + this.getC() * y + this.getE();
		ny[0] = this.getB() * x + this.getD() * y + this.getF();
	}

	public Rectangle3 transformRect(Rectangle3 rectangle) {
		// All four corners are mapped because rotation or skew can move any corner to an extreme.
		DoublePoint[] corners = new DoublePoint[]
				{
						new DoublePoint(rectangle.getLowerLeftX(), rectangle.getLowerLeftY()),
						new DoublePoint(rectangle.getLowerLeftX(), rectangle.getUpperRightY()),
						new DoublePoint(rectangle.getUpperRightX(), rectangle.getLowerLeftY()),
						new DoublePoint(rectangle.getUpperRightX(), rectangle.getUpperRightY()),
				};

		double left = 0;
		double right = 0;
		double top = 0;
		double bottom = 0;

		for (int i = 0; i < corners.length; i++) {
			DoublePoint transformed = transform(corners[i]);
			// The first corner seeds all bounds, so the zero starting values never leak into the
			// result.
			if (i == 0) {
				left = right = transformed.getX();
				top = bottom = transformed.getY();
			} else {
				left = MathHelper.min(left, transformed.getX());
				right = MathHelper.max(right, transformed.getX());
				// top holds the smallest y and bottom the largest. rotation(0.5π) maps (0,0)-(2,1)
				// to x in -1..0 and y in 0..2.
				top = MathHelper.min(top, transformed.getY());
				bottom = MathHelper.max(bottom, transformed.getY());
			}
		}
		return new Rectangle3(left, top, right, bottom);
	}

	/// <summary>
	/// Initialize Matrix instance
	/// <param name="a">a</param>
	/// <param name="b">b</param>
	/// <param name="c">c</param>
	/// <param name="d">d</param>
	/// <param name="e">e</param>
	/// <param name="f">f</param>
	/// </summary>
	public Matrix2(double a, double b, double c, double d, double e, double f) {
		// Routes through the array constructor, which keeps the new array as is.
		this(new double[]{a, b, c, d, e, f});
	}

	/// <summary>
	/// invert matrix
	///<returns>inverted matrix</returns>
	/// </summary>
	public Matrix2 invert() {
		// A zero determinant yields infinities or NaN, not an exception. Translate e=5 has
		// determinant 1 and inverts to e=-5.
		double determinant = this.getA() * this.getD() - this.getC() * this.getB();
		//1/det(this)*adjugate(this)
		return new Matrix2(this.getD() / determinant, -this.getB() / determinant, -this.getC() / determinant,
				this.getA() / determinant,
				(this.getC() * this.getF() - this.getE() * this.getD()) / determinant,
				-(this.getA() * this.getF() - this.getE() * this.getB()) / determinant);
	}

	/// <summary>
	/// Returns the hash code for the matrix instance
	///<returns>int hash code for an instance</returns>
	/// </summary>
	@Override
	public int hashCode() {
		// Based on the element values, matching equals.
		return java.util.Arrays.hashCode(values);
	}

	Matrix2(PdfArray array) {
		// Exactly six entries are required, each a number; anything else raises
		// ArgumentException3.
		if (array.size() != 6) {
			throw new ArgumentException3("Matrix array must have 6 elements");
		}

		this.values = new double[6];
		for (int i = 0; i < 6; i++) {
			if (array.get(i).asNumber() == null) {
				throw new ArgumentException3("Matrix array must contain only numbers");
			}

			this.values[i] = array.get(i).asNumber().toDouble();
		}
	}
}
