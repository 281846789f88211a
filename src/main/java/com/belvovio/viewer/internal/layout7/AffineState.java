package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.Matrix3;

///<summary>Holds a matrix together with scale and rotation values.</summary>
final class AffineState
{
	/**
	 * The matrix reference is stored as given, so changes made through the caller's reference show
	 * in getMatrix.
	 */
	private Matrix3 matrix;
	private float scaleX;
	private float scaleY;
	private float rotation;
	
	///<summary>Initializes a new instance of the class.</summary>
	AffineState(Matrix3 matrix, float scaleX, float scaleY, float rotation)
	{
		this.matrix = matrix;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.rotation = rotation;
	}
	
	///<summary>Initializes a new instance of the class.</summary>
	AffineState()
	{
		// Defaults to a new Matrix3, unit scale on both axes and zero rotation.
		this(new Matrix3(), 1, 1, 0);
	}
	
	final Matrix3 getMatrix()
	{
		return this.matrix;
	}
	
	final float getScaleX()
	{
		return this.scaleX;
	}
	
	final float getScaleY()
	{
		return this.scaleY;
	}
	
	final float getRotation()
	{
		return this.rotation;
	}
}
