/*
 * Shape grouping other shapes, limited to types 3, 9, 4 and 12, with an optional fill, an alpha
 * value and two style slots. copyShape extends the base copy by giving the result its own copy of
 * the fill.
 */
package com.belvovio.viewer.internal.layout7;

class GroupShape extends CompositeShape implements StyleHolder2
{

	GroupShape(int shapeType)
	{
		if ((((shapeType != 3 && shapeType != 9) && shapeType != 4) && shapeType != 12))
			throw new IllegalArgumentException("Unexpected group shape type.");

		m_type = shapeType;
	}

	@Override
	final ShapeBase copyShape(boolean recursive, CopyContext context)
	{
		final GroupShape copy = (GroupShape)super.copyShape(recursive, context);
		if (m_fill4 != null)
			copy.setFill(m_fill4.copy());

		return copy;
	}

	private int m_type;

	@Override
	final int getShapeType()
	{
		return m_type;
	}
	private FillState m_fill4;

	final FillState getFill4()
	{
		return m_fill4;
	}

	final void setFill(FillState value)
	{
		m_fill4 = value;
	}
	private int m_alpha2 = 255;

	final int getAlpha2()
	{
		return m_alpha2;
	}

	final void setAlpha2(int value)
	{
		m_alpha2 = value;
	}

	/**
	 * Walks up from grp, not from this. While grp's paint context is a node of type 17, that
	 * node's content decides: type 5 gives true, type 3 continues from that group, and anything
	 * else or no content gives false.
	 */
	final boolean isInTextBox(GroupShape grp)
	{
		ShapeBase innerShape;

		while (grp.getPaintContext() != null && grp.getPaintContext().getNodeType() == 17)
		{
			innerShape = ((GraphicNode)grp.getPaintContext()).getContent();
			if (innerShape == null)
				return false;

			if (innerShape.getShapeType() == 5)
				return true;

			if (innerShape.getShapeType() == 3)
				grp = (GroupShape)innerShape;
			else
				return false;
		}

		return false;
	}
	
	private ContentFactory wrap;
	
	@Override
	public final ContentFactory getSecondStyle()
	{
		return wrap;
	}

	@Override
	public final void setSecondStyle(ContentFactory value)
	{
		this.wrap = value;
	}

	private ShapeState position;
	
	@Override
	public final ShapeState getFrame()
	{
		return position;
	}

	/**
	 * Fills the field that getFrame reads.
	 */
	@Override
	public final void setThirdStyle(ShapeState value)
	{
		position = value;
	}
}
