package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;

/**
 * BaseShape with predefined path
 */
abstract class PathShape2 extends BaseTextRenderer
{

	private float width;
	private float height;
	private int columns;
	private int rows;
	protected Matrix2 fillPath;

	protected Matrix2 strokePath;

	protected PathShape2(int columns, int rows, float width, float height)
	{
		// No bitmap is given to the base; sizes come from the constructor values.
		super((RasterBitmap)null);
		this.width = width;
		this.height = height;
		this.columns = columns;
		this.rows = rows;
	}

	/** 
	 Resources width
	*/
	@Override
	public float getMeasuredWidth()
	{
		return width;
	}

	/** 
	 Resources height
	*/
	@Override
	public float getMeasuredHeight()
	{
		return height;
	}

	/** 
	 Number of columns
	*/
	@Override
	public int getPixelWidth()
	{
		return columns;
	}

	/** 
	 Number of rows
	*/
	@Override
	public int getPixelHeight()
	{
		return rows;
	}

	/** 
	 Returns the stored transform
	*/
	@Override
	protected Matrix2 computeTransform()
	{
		// This is null until initPaths has run.
		return this.fillPath;
	}

	/** 
	 Stores copies of the given transform, the second one scaled by the resource size
	*/
	@Override
	protected void initPaths(Matrix2 matrix)
	{
		this.fillPath = matrix.copy();

		this.strokePath = matrix.copy();
		// X and Y are scaled by the measured size over 576, and Z is unchanged. For example, a
		// width of 288 gives 0.5 and a height of 1152 gives 2.
		this.strokePath.scale(this.getMeasuredWidth() / 576f,
			this.getMeasuredHeight() / 576f,
			1
			);

		/*
		Reset object location
		*/
		this.resetPosition();
	}
}
