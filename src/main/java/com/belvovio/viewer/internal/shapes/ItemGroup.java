/*
 * Holds a nullable Long id, a name and a list of StyleHolder2 items. getItems returns the live
 * list, so callers add or remove items through it.
 */
package com.belvovio.viewer.internal.shapes;

/**
* Represents a group of items.
*/
class ItemGroup
{
	public Long getId()
	{
		return this.id;
	}

	public void setId(Long value)
	{
		this.id = value;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public java.util.List<StyleHolder2> getItems()
	{
		return this.items;
	}


	public ItemGroup()
	{
	}

	private java.util.List<StyleHolder2> items = new java.util.ArrayList<StyleHolder2>();

	private Long id;

	private String name;
}
