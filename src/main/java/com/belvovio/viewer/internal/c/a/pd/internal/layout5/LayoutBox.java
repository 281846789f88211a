/*
 * Keeps a layout box's own bounding rectangle, a hidden flag and an owning region, and marks the
 * box hidden in its clip record values when built. Visible bounds depend on the flag, visiting is
 * passed on to the owner, and cloning or streaming throw NotSupportedException3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Visitor;

/**
 Represents a layout box which has a bounding rectangle.
*/
public class LayoutBox extends BorderRef implements Visitable
{
	/**
	 * The bounding rectangle of the attached layout box.
	 */
	private Rectangle2 bounds;
	private boolean hidden;
	private Region owner;

	/**
	 * Attached layout box.
	 * @param rect Bounding rectangle.
	 */
	public LayoutBox(Rectangle2 rect)
	{
		// A new rectangle is created here and handed to rect.attach, so rect must not be null.
		this.bounds = new Rectangle2();
		this.hidden = false;
		rect.attach(this.bounds);
		this.setValue(ClipRecord.HIDDEN, TypeHelper.box(Boolean.valueOf(true)));
	}

	public void setOwner(Region value)
	{
		this.owner = value;
	}

	public Region getOwner()
	{
		return this.owner;
	}

	public void setHidden(boolean value)
	{
		this.hidden = value;
	}

	public boolean isHidden()
	{
		return this.hidden;
	}

	public Rectangle2 getVisibleBounds()
	{
		// Bounds start at 0,0 with the box size, e.g. width 120 and height 40 give (0,0,120,40); a
		// hidden box returns the shared EMPTY rectangle.
		if (!this.hidden)
		{
			return new Rectangle2(0.0F, 0.0F, this.getWidth(), this.getHeight());
		}
		else
		{
			return Rectangle2.EMPTY;
		}
	}

	public Rectangle2 getBounds()
	{
		return this.bounds;
	}

	private static void fail(Stream stream)
	{
		throw new NotSupportedException3();
	}

	private void failStream(Stream stream)
	{
		throw new NotSupportedException3();
	}

	/**
     Cloning is not supported.
    */
    @Override
    public Object clone()
    {
    	throw new NotSupportedException3();
    }

	@Override
	public void visit(Visitor visitor)
	{
		// Without an owner, visiting does nothing.
		if (this.owner != null)
		{
			this.owner.visit(visitor);
		}
	}
}
