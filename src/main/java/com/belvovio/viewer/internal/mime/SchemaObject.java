/*
 * A SortableItem created with NAME_PREFIX, either empty or from a ContentLineList.
 */
package com.belvovio.viewer.internal.mime;

class SchemaObject extends SortableItem
{
	public SchemaObject()
	{
		super(NAME_PREFIX);
	}

	public SchemaObject(ContentLineList lines)
	{
		super(NAME_PREFIX, lines);
	}
}
