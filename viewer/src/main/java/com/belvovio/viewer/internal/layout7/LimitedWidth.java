package com.belvovio.viewer.internal.layout7;

///<summary>Level paired with a maximal width</summary>
final class LimitedWidth
{
	private int level;
	/**
	 * Infinity means there is no width limit until a value is set.
	 */
	private float maxWidth = Float.POSITIVE_INFINITY;
	
	///<summary>Getter for level</summary>
	public final int getLevel()
	{
		return this.level;
	}
	
	public final void setLevel(int value)
	{
		this.level = value;
	}
	///<summary>Getter for width</summary>
	public final float getMaxWidth()
	{
		return this.maxWidth;
	}
	
	public final void setMaxWidth(float value)
	{
		this.maxWidth = value;
	}
}
