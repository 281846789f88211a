/*
 * Mutable holder for a label's text, width, height and label string, with no validation; the
 * fields default to null and 0.0.
 */
package com.belvovio.viewer.internal.shapes3;

class LabelInfo
{
	private String text;
	
	public final String getText()
	{
		return this.text;
	}
	
	public final void setText(String value)
	{
		this.text = value;
	}
	
	private double width;
	
	public final double getWidth()
	{
		return this.width;
	}
	
	public final void setWidth(double value)
	{
		this.width = value;
	}
	
	private double height;
	
	public final double getHeight()
	{
		return this.height;
	}
	
	public final void setHeight(double value)
	{
		this.height = value;
	}
	
	private String label;
	
	public final String getLabel()
	{
		return this.label;
	}
	
	public final void setLabel(String value)
	{
		this.label = value;
	}
}
