/*
 * Named page size that stores height and width as doubles and is built either from a PageSize2 or
 * from float values. The setters are private, so the values cannot change after construction.
 */
package com.belvovio.viewer.domain.documents.mail;

public class PageSize3
{

	public PageSize3(String name, PageSize2 pageSize)
	{
		this.setName(name);
		this.setHeight(pageSize.getHeight());
		this.setWidth(pageSize.getWidth());
	}

	/**
	 * The parameter order is height and then width; the floats are widened to double, so 842f
	 * becomes 842.0.
	 */
	public PageSize3(String name, float height, float width)
	{
		this.setName(name);
		this.setHeight((double)height);
		this.setWidth((double)width);
	}

	private String name;
	public final String getName()
	{
		return name;
	}
	private void setName(String value)
	{
		name = value;
	}

	private double height;
	public final double getHeight()
	{
		return height;
	}
	private void setHeight(double value)
	{
		height = value;
	}

	private double width;
	public final double getWidth()
	{
		return width;
	}
	private void setWidth(double value)
	{
		width = value;
	}

}
