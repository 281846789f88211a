/*
 * Holds a symbol's column count, row count and aspect ratio. Only the aspect ratio can be set: it
 * must be above zero, although its starting value is 0, while columns and rows keep their default
 * of 0. toString and computeHashCode summarize all three.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class MatrixSize
{
	//
	// Properties
	//

	public int getColumns()
	{
		return columns;
	}
	private int columns;

	public int getRows()
	{
		return rows;
	}
	private int rows;

	public float getAspectRatio()
	{
		return aspectRatio;
	}

	public void setAspectRatio(float aspectRatio)
	{
		// 1.5 is accepted; 0 and -2 throw, while NaN passes because NaN <= 0 is false.
		if(aspectRatio <= 0)
			throw new IllegalArgumentException("AspectRatio could not be less or equal to zero.");
		this.aspectRatio = aspectRatio;
	}
	private float aspectRatio;

	//
	// Constructors
	//

	MatrixSize()
	{

	}

	//
	// Methods
	//

	@Override
	public String toString()
	{
		return StringUtils.format("Col: {0}; Row: {1}; {2}", new Object[]{CharFactory.toIntString(this.getColumns()), CharFactory.toIntString(this.getRows()), CharFactory.toFloatString(this.getAspectRatio())});
	}

	/**
	 * Starts from a fixed seed and applies the multiply-add step for columns, rows, then the
	 * ratio's float hash.
	 */
	int computeHashCode()
	{
		int hashCode = 579377932;
		hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getColumns());
		hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getRows());
		hashCode = hashCode * -1521134295 + SingleHelper.computeHash(this.getAspectRatio());
		return hashCode;
	}
}
