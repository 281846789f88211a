/*
 * Holds six color modifiers (tint, shade, luminance modulation and offset, alpha, saturation
 * modulation) as plain integers and attaches a named node tagged schemeClr under the given parent.
 * The inner node forwards its placeholder query to the owning color, which answers false, and
 * keeps the base path unchanged.
 */
package com.belvovio.viewer.internal.visio;

class SchemeColor
{
	private NamedNode node;

	private int tint;
	private int shade;
	private int lumMod;
	private int lumOff;
	private int alpha;
	private int satMod;

	public int getTint()
	{
		return this.tint;
	}

	public void setTint(int value)
	{
		this.tint = value;
	}

	public int getShade()
	{
		return this.shade;
	}

	public void setShade(int value)
	{
		this.shade = value;
	}

	public int getLumMod()
	{
		return this.lumMod;
	}

	public void setLumMod(int value)
	{
		this.lumMod = value;
	}

	public int getLumOff()
	{
		return this.lumOff;
	}

	public void setLumOff(int value)
	{
		this.lumOff = value;
	}

	public int getAlpha()
	{
		return this.alpha;
	}

	public void setAlpha(int value)
	{
		this.alpha = value;
	}

	public int getSatMod()
	{
		return satMod;
	}

	public void setSatMod(int value)
	{
		satMod = value;
	}
	
	public SchemeColor(NamedNode n)
	{
		// The node is created once here with this object as its owner, so getNode returns that
		// same node for the color's lifetime.
		node = new SchemeColorNode(this, n);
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
		return "schemeClr";
	}

	class SchemeColorNode extends NamedNode
	{
		private SchemeColor c;

		SchemeColorNode(SchemeColor c, NamedNode parent)
		{
			super(c.getTagName(), parent);
			this.c = c;
		}

		@Override
		boolean isPlaceholder()
		{
			return c.isPlaceholder();
		}
	}
}
