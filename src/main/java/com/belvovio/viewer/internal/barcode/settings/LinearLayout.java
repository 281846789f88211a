/*
 * Layout figures for a symbol: column and row counts, an aspect ratio, and 2D and GS1 flags. Only
 * rows and aspect ratio have setters, so the columns, twoDimensional and gs1 values keep their
 * Java defaults of 0 and false. The aspect ratio starts at 0, which its setter would itself
 * refuse. toString and computeHashCode cover all five values.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class LinearLayout
{

	//
	// Properties
	//

	public boolean isTwoDimensional()
	{
		return twoDimensional;
	}

	private boolean twoDimensional;

	public boolean isGs1()
	{
		return gs1;
	}
	private boolean gs1;

	public int getColumns()
	{
		return this.columns;
	}
	private int columns;

	public int getRows()
	{
		return rows;
	}

	/**
	 * No range check, so negative row counts are stored as given.
	 */
	public void setRows(int value)
	{
		this.rows = value;
	}
	private int rows;

	public float getAspectRatio()
	{
		return aspectRatio;
	}

	/**
	 * Values of 0 or less throw, so 0.5 is accepted and 0 is not; NaN passes, since NaN <= 0 is
	 * false.
	 */
	public void setAspectRatio(float aspectRatio)
	{
		if(aspectRatio <= 0)
			throw new IllegalArgumentException("AspectRatio could not be less or equal to zero.");
		this.aspectRatio = aspectRatio;
	}
	private float aspectRatio;

	//
	// Constructors
	//

	LinearLayout()
	{

	}

	//
	// Methods
	//

	@Override
	public String toString()
	{
		return StringUtils.format("Col: {0}; Row: {1}; {2}; 2D:{3}; GS1:{4}", new Object[]{CharFactory.toIntString(this.getColumns()), CharFactory.toIntString(this.getRows()), CharFactory.toFloatString(this.getAspectRatio()), CharFactory.toObjectString(this.twoDimensional), CharFactory.toObjectString(this.gs1)});
	}

	/**
	 * Shares its seed and first three steps with MatrixSize, then adds the two flags. A layout and
	 * a matrix size with equal columns, rows and ratio therefore match until the flags are mixed
	 * in.
	 */
	int computeHashCode()
	{
		int hashCode = 579377932;
		hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getColumns());
		hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getRows());
		hashCode = hashCode * -1521134295 + SingleHelper.computeHash(this.getAspectRatio());
		hashCode = hashCode * -1521134295 + BooleanHelper.hashBoolean(this.twoDimensional);
		hashCode = hashCode * -1521134295 + BooleanHelper.hashBoolean(this.gs1);
		return hashCode;
	}
}
