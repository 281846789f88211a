/*
 * Writes a GroupRecord as one object through the owning ChangeWriter. Content, annotation and
 * child ids are collected into three lists and passed alongside the property body. After the
 * object is written, offset 1 is recorded for the group's id.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.formats.document.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.core.formats.document.system.collections.Generic.List;

class GroupWriter extends ContentWriter<GroupRecord>
{
	public GroupWriter(ChangeWriter writer)
	{
		super(writer);
	}

	public void writeGroup(GroupRecord group)
	{
		List<Property> items = new List<>();
		List<ObjectId> ids = new List<>();
		List<ObjectId> annotationIds = new List<>();
		List<ObjectId> contentIds = new List<>();
		// All three reference writers must run before writeObject, because they fill the id lists
		// passed to it.
		writeContentReferences(items, contentIds, group.getContent());
		writeAnnotationReferences(items, annotationIds, group.getAnnotations());
		writeItems(items, ids, group.getChildren());
		this.getOwner().writeObject(new ObjectSpaceBody(items), group.getId(), 393271L, ids, annotationIds, contentIds);
		// This runs after writeObject, so the offset applies to the object just written.
		this.getOwner().setOffset(group.getId(), 1L);
	}

	/**
	 * Each child id is added to ids only once, and only those additions are counted. Since ids
	 * starts empty in writeGroup, children [a, b, a] add a, then b, then skip the second a, so the
	 * 7199 property holds 2.
	 */
	private void writeItems(IGenericCollection<Property> items, IGenericCollection<ObjectId> ids, IGenericCollection<ObjectId> children)
	{
		int count = 0;
		for (ObjectId id : children)
		{
			if (!ids.containsItem(id))
			{
				ids.addItem(id);
				++count;
			}
		}
		// The count is written once, after deduplication, and it matches the number of ids passed
		// to writeObject.
		items.addItem(SprmFactory.createFixed64(7199, TypeCast.convert(count, 9)));
	}
}
