/*
 * Wraps a DrawingMatrix holding the six coefficients of a 2D affine transform and exposes them
 * through the Matrix2 interface. The getters delegate to the wrapped matrix, and transform and
 * deltaTransform apply the coefficients directly as x' = a*x + c*y + tx and y' = b*x + d*y + ty.
 * Some calls swap in a new DrawingMatrix (setValues, copyFrom, and therefore copy). Others change
 * the existing object in place (invert, translate, concatenate, setTransform). So a reference
 * taken from getMatrix only follows the in-place kind.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicElement;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class AffineMatrix implements GraphicElement, Matrix2, Disposable {
	/**
	 * Shared with callers through getMatrix and setMatrix, and replaced outright whenever
	 * setValues runs.
	 */
	private DrawingMatrix matrix;

	/**
	 * Stores the given matrix as is, so the caller and this object hold the same instance.
	 */
	private AffineMatrix(DrawingMatrix matrix) {
		this.matrix = matrix;
	}

	public AffineMatrix(float m11, float m12, float m21, float m22, float dx, float dy) {
		this.matrix = new DrawingMatrix(m11, m12, m21, m22, dx, dy);
	}

	public AffineMatrix() {
		this.matrix = new DrawingMatrix();
	}

	/**
	 * Returns the live wrapped object, so changes made through it show up in this matrix.
	 */
	public DrawingMatrix getMatrix() {
		return this.matrix;
	}

	public void setMatrix(DrawingMatrix matrix) {
		this.matrix = matrix;
	}

	@Override
	public float getA() {
		return this.matrix.getA();
	}

	@Override
	public float getB() {
		return this.matrix.getB();
	}

	@Override
	public float getC() {
		return this.matrix.getC();
	}

	@Override
	public float getD() {
		return this.matrix.getD();
	}

	@Override
	public float getTranslateX() {
		return this.matrix.getTranslateX();
	}

	@Override
	public float getTranslateY() {
		return this.matrix.getTranslateY();
	}

	/**
	 * Order is a, b, c, d, translateX, translateY, which is the same order fromData reads from an
	 * element array.
	 */
	@Override
	public float[] toArray() {
		return new float[] { this.getA(), this.getB(), this.getC(), this.getD(), this.getTranslateX(),
				this.getTranslateY() };
	}

	/**
	 * Goes through copyFrom and setValues, so the result gets its own new DrawingMatrix rather
	 * than sharing this one.
	 */
	@Override
	public Matrix2 copy() {
		AffineMatrix result = new AffineMatrix();
		result.copyFrom(this);
		return result;
	}

	@Override
	public void invert() {
		this.matrix.invert();
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public void invertInPlace() {
		this.matrix.invert();
	}

	/**
	 * Rebuilds the other's six values into a temporary matrix and copies them into the existing
	 * DrawingMatrix, so references from getMatrix keep seeing the change, unlike setValues.
	 */
	@Override
	public void setTransform(Matrix2 other) {
		this.matrix.copyFrom(new DrawingMatrix(other.getA(), other.getB(), other.getC(),
				other.getD(), other.getTranslateX(), other.getTranslateY()));
	}

	/**
	 * The argument is cast to AffineMatrix to reach its DrawingMatrix, and order is passed through
	 * unchanged.
	 */
	@Override
	public void concatenate(Matrix2 other, int order) {
		this.matrix.concatenate(TypeHelper.cast(other, AffineMatrix.class).getMatrix(), order);
	}

	@Override
	public void translate(float dx, float dy) {
		this.matrix.translate(dx, dy);
	}

	/**
	 * Assigns a fresh DrawingMatrix instead of updating the current one.
	 */
	@Override
	public void setValues(float m11, float m12, float m21, float m22, float dx, float dy) {
		this.matrix = new DrawingMatrix(m11, m12, m21, m22, dx, dy);
	}

	/**
	 * Same as transform but without translation, and each result goes into slot 0 of its array.
	 * With a=2, b=0, c=0, d=3, tx=5, ty=7, the point (1,1) gives (2,3).
	 */
	@Override
	public void deltaTransform(float x, float y, float[] resultX, float[] resultY) {
		resultX[0] = this.getA() * x + this.getC() * y;
		resultY[0] = this.getB() * x + this.getD() * y;
	}

	/**
	 * With a=2, b=0, c=0, d=3, tx=5, ty=7, the point (1,1) gives (7,10). Callers pass arrays of at
	 * least one element to receive x and y.
	 */
	@Override
	public void transform(float x, float y, float[] resultX, float[] resultY) {
		resultX[0] = this.getA() * x + this.getC() * y + this.getTranslateX();
		resultY[0] = this.getB() * x + this.getD() * y + this.getTranslateY();
	}

	@Override
	public void copyFrom(Matrix2 other) {
		this.setValues(other.getA(), other.getB(), other.getC(), other.getD(), other.getTranslateX(),
				other.getTranslateY());
	}

	@Override
	public void dispose() {
	}

	@Override
	public String toString() {
		// Prints the pairs (a b), (c d) and (tx ty) as rows, each followed by a 0.
		return StringHelper.format("[({0} {1} 0)({2} {3} 0)({4} {5} 0)]",
				new Object[] { Float.valueOf(this.getA()), Float.valueOf(this.getB()), Float.valueOf(this.getC()),
						Float.valueOf(this.getD()), Float.valueOf(this.getTranslateX()),
						Float.valueOf(this.getTranslateY()) });
	}

	/**
	 * Reads the first six elements in order, so the source must supply at least six.
	 */
	static DrawingMatrix fromData(Matrix source) {
		float[] elements = source.getElements();
		return new DrawingMatrix(elements[0], elements[1], elements[2], elements[3],
				elements[4], elements[5]);
	}
}
