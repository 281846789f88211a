/*
 * Holds the settings of a line outline and ties them into a tree of named nodes tagged ln. The
 * constructor builds its node under the given parent first, then a solid fill element under that
 * node, so the fill color hangs off the line's node. createDefault builds a parentless style with
 * width 10000, compound 0, join 0, cap 1 and a black fill.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.lang.StringUtils;

class LineStyle
{
	private NamedNode node;
	
	private SolidFillElement lineFormat;
	private int compound;

	public int getWidth()
	{
		return this.width;
	}

	public void setWidth(int value)
	{
		this.width = value;
	}
	
	public void setCompound(int value)
	{
		this.compound = value;
	}

	private int width;
	
	public SolidFillElement getLineFormat()
	{
		return this.lineFormat;
	}
	
	private int join;

	public void setJoin(int value)
	{
		this.join = value;
	}

	private int cap;

	public void setCap(int value)
	{
		this.cap = value;
	}

	private int dash;

	public int getDash()
	{
		return dash;
	}

	public void setDash(int value)
	{
		dash = value;
	}

	public static LineStyle createDefault()
	{
		LineStyle style = new LineStyle(null);
		style.setWidth(10000);
		style.setCompound(0);
		style.setJoin(0);
		style.getLineFormat().setColor(Color.getBlack());
		style.setCap(1);
		return style;
	}

	public LineStyle(NamedNode n)
	{
		node = new LineStyleNode(this, n);
		lineFormat = new SolidFillElement(getNode());
	}

	boolean isPlaceholder()
	{
		return false;
	}

	NamedNode getNode()
	{
		return node;
	}

	String getTagName()
	{
		return "ln";
	}

	class LineStyleNode extends NamedNode
	{
		private LineStyle s;

		LineStyleNode(LineStyle s, NamedNode parent)
		{
			super(s.getTagName(), parent);
			this.s = s;
		}

		@Override protected String getPath()
		{
			// The dash value is appended after the base path, so a dash of 3 adds [3] and nodes
			// that differ only in dash get distinct paths.
			return super.getPath() + StringUtils.format("[{0}]", new Object[]{Integer.valueOf(s.getDash())});
		}

		@Override
		boolean isPlaceholder()
		{
			return s.isPlaceholder();
		}
	}
}
