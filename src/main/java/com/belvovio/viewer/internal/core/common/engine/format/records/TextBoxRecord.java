/*
 * Stores the data of a positioned text item: left, top and right integers, an array of points, an
 * array of short codes, a string, a count and a matrix. hasText reports hasFlag(15). The arrays
 * and the matrix are kept by reference, so later changes to an array that was passed in show
 * through the getters.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2;

public class TextBoxRecord extends BaseRecord
{
	public TextBoxRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private int left;
	private int top;
	private int right;
	private PointF2[] points;
	private short[] codes;
	private String text;
	private int count;
	private AffineMatrix style;

	public final int getLeft()
	{
		return left;
	}
	public final void setLeft(int value)
	{
		left = value;
	}

	public final int getTop()
	{
		return top;
	}
	public final void setTop(int value)
	{
		top = value;
	}

	public final int getRight()
	{
		return right;
	}
	public final void setRight(int value)
	{
		right = value;
	}

	public final PointF2[] getPoints()
	{
		return points;
	}
	public final void setPoints(PointF2[] value)
	{
		points = value;
	}

	public final short[] getCodes()
	{
		return codes;
	}
	public final void setCodes(short[] value)
	{
		codes = value;
	}

	public final String getText()
	{
		return text;
	}
	public final void setText(String value)
	{
		text = value;
	}

	public final boolean hasText()
	{
		return hasFlag(15);
	}

	public final int getCount()
	{
		return count;
	}
	public final void setCount(int value)
	{
		// The count is kept apart from the arrays and the text, and nothing here ties it to their
		// lengths.
		count = value;
	}

	public final AffineMatrix getStyle()
	{
		return style;
	}
	public final void setStyle(AffineMatrix value)
	{
		style = value;
	}
}
