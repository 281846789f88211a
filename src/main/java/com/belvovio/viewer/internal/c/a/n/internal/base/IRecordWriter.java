/*
 * Declares a writer that appends Element2 records to a list for one container, given its id, its
 * parent's id, an item count, a builder producing a BodyBlock and a map from ObjectId to a long
 * count.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public interface IRecordWriter
{
	/**
	 * Writes records to <i>list</i>.
	 */
	void writeRecords(List<Element2> list, ObjectId containerId, ObjectId parentId, int itemCount10, RevisionObjectBuilder<BodyBlock> revisionObject, IGenericDictionary<ObjectId, Long> countByObjectId);
}
