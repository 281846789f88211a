/*
 * Places a leaf element with a fixed index and text at a position; accept calls only visit, with
 * no leave.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class Label extends Element2
{
	private PointF2 position = PointF2.Empty.copy();
	private final int index;
	private final String text;

	public Label(PointF2 position, int index, String text)
	{
        position.copyTo(this.position);
        this.index = index;
        this.text = text;
	}

	@Override
	public void accept(ElementVisitor visitor)
	{
		visitor.visit(this);
	}

	public PointF2 getPosition()
	{
		return position;
	}

	public void copyPositionTo(PointF2 value)
	{
        // Writes the argument into the stored position, the same copyTo direction the constructor
        // uses.
        value.copyTo(position);
	}

	public int getIndex()
	{
		return index;
	}

	public String getText()
	{
		return text;
	}
}
