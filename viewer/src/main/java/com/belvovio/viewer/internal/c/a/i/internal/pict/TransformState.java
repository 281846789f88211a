package com.belvovio.viewer.internal.c.a.i.internal.pict;

/**
 * Holds a matrix type and two matrices.
 */
public class TransformState
{
	/**
	 * Type of the matrix.
	 */
	private int matrixType;

	/**
	 * The 4x4 matrix.
	 */
	private float[][] matrix = new float[4][4];

	/**
	 * The 4x3 coordinate matrix.
	 */
	private float[][] coordinates = new float[4][3];

	/**
	 * Gets the type of the matrix.
	 *
	 * @return Type of the matrix.
	 */
	public int getMatrixType() {
		return this.matrixType;
	}

	/**
	 * Sets the type of the matrix.
	 *
	 * @param value Type of the matrix.
	 */
	public void setMatrixType(final int value) {
		this.matrixType = value;
	}

	/**
	 * Gets the 4x4 matrix.
	 *
	 * @return The 4x4 matrix.
	 */
	public float[][] getMatrix() {
		// Returns the live array, so callers' writes change this state.
		return this.matrix;
	}

	/**
	 * Sets the 4x4 matrix.
	 *
	 * @param value The 4x4 matrix.
	 */
	public void setMatrix(final float[][] value) {
		// Stores the array as given; its size is not checked against 4x4.
		this.matrix = value;
	}

	/**
	 * Gets the 4x3 coordinate matrix.
	 *
	 * @return The 4x3 coordinate matrix.
	 */
	public float[][] getCoordinates() {
		return this.coordinates;
	}

	/**
	 * Sets the 4x3 coordinate matrix.
	 *
	 * @param value The 4x3 coordinate matrix.
	 */
	public void setCoordinates(final float[][] value) {
		// Stores the array as given; its size is not checked against 4x3.
		this.coordinates = value;
	}
}
