/*
 * A mutable record holding a path, a name and a content type, plus a list of string entries. The
 * list is created together with the object and returned by reference, so callers fill it in place;
 * no setter exists for it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class RelationshipInfo
{
	private String path;
	public final String getPath()
	{
		return this.path;
	}
	public final void setPath(String value)
	{
		this.path = value;
	}
	private String name;
	public final String getName()
	{
		return this.name;
	}
	public final void setName(String value)
	{
		this.name = value;
	}
	private String contentType;
	public final String getContentType()
	{
		return this.contentType;
	}
	public final void setContentType(String value)
	{
		this.contentType = value;
	}
	private ItemList<String> entries = new ItemList<String>();
	public final ItemList<String> getEntries()
	{
		return entries;
	}
}
