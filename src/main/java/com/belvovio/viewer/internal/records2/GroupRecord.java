/*
 * Holds a group's parent id and three ordered id lists: children, annotations and content. Each
 * group is built with kind value 12 and the given id.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.formats.document.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.formats.document.system.collections.Generic.List;

public class GroupRecord extends TypedRecord<ObjectId>
{
	/**
	 * The lists are final and the getters return them directly. Readers and writers fill or read
	 * them in place, and the lists are never replaced.
	 */
	private final List<ObjectId> _children = new List<>();
	private final List<ObjectId> _annotations = new List<>();
	private final List<ObjectId> _content = new List<>();
	/**
	 * Stays null until setParent is called. GroupReader2 sets it from the element's target.
	 */
	private ObjectId _parent;

	public GroupRecord(ObjectId id)
	{
		super(12, id);
	}

	public ObjectId getParent()
	{
		return _parent;
	}

	public void setParent(ObjectId value)
	{
		_parent = value;
	}

	public IGenericList<ObjectId> getChildren()
	{
		return _children;
	}

	public IGenericList<ObjectId> getAnnotations()
	{
		return _annotations;
	}

	public IGenericList<ObjectId> getContent()
	{
		return _content;
	}
}
