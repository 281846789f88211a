/*
 * Represents a straight path segment ending at an x,y vertex, carrying a vertex index and a del
 * value; its tree node names itself with that index, and visiting it hands the segment to a
 * PathGeometryBuilder.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.lang.MessageFormatter;

public class LineTo extends com.belvovio.viewer.internal.visio.Coordinate
{
	private NamedNode node;

	public LineTo()
	{
		node = new com.belvovio.viewer.internal.visio.LineTo.LineToNode(this);
	}

	LineTo(NamedNode parent)
	{
		node = new com.belvovio.viewer.internal.visio.LineTo.LineToNode(this, parent);
	}

	@Override
	com.belvovio.viewer.internal.visio.NamedNode getNode()
	{
		return node;
	}

	String getNodeName()
	{
		return "LineTo";
	}

	boolean isDefault()
	{
		// Integer.MIN_VALUE marks an unassigned index, so a segment with any IX set is not
		// default.
		return del == 0 && ix == Integer.MIN_VALUE && x.isDefault() && y.isDefault();
	}

	class LineToNode extends NamedNode
	{
		private com.belvovio.viewer.internal.visio.LineTo owner;

		LineToNode(com.belvovio.viewer.internal.visio.LineTo owner)
		{
			this(owner, null);
		}

		LineToNode(com.belvovio.viewer.internal.visio.LineTo owner, NamedNode parent)
		{
			super(owner.getNodeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isDefault()
		{
			return owner.isDefault();
		}

		@Override
		protected String getName()
		{
			// Appends the vertex index in brackets to the base name, so IX 3 adds a suffix of [3]
			// and segments sharing the LineTo name get different names.
			return super.getName() +
					MessageFormatter.format("[{0}]", new Object[]{owner.getIX()});
		}

	}

	private int ix = Integer.MIN_VALUE;

	/**
	 *  The index of the vertex.
	 */
	@Override
	public int getIX()
	{
		return ix;
	}

	@Override
	public void setIX(int value)
	{
		this.ix = value;
	}

	private int del = 0;

	@Override
	public int getDel()
	{
		return del;
	}

	@Override
	public void setDel(int value)
	{
		del = value;
	}

	/**
	 * Gets the x-coordinate of the vertex.
	 */
	private MeasureValue x = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

	public MeasureValue getX()
	{
		return x;
	}

	public void setX(MeasureValue value)
	{
		this.x = value;
	}

	/**
	 * Gets the y-coordinate of the vertex.
	 */
	private MeasureValue y = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

	public MeasureValue getY()
	{
		return y;
	}

	public void setY(MeasureValue value)
	{
		this.y = value;
	}

	@Override
	void accept(com.belvovio.viewer.internal.visio.PathGeometryBuilder builder)
	{
		// Double dispatch: the builder receives this segment through its lineTo overload.
		builder.lineTo(this);
	}

	boolean hasValues()
	{
		// True when either coordinate's formula text is non-empty and not Inh; x text Inh with y
		// text 2 is true through y, while Inh with an empty y is false.
		return x.getUfe().getText().length() > 0 && !"Inh".equals(x.getUfe().getText()) ||
				y.getUfe().getText().length() > 0 && !"Inh".equals(y.getUfe().getText());
	}

}
