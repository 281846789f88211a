/*
 * Declares one callback that appends Element2 records to a list from element records, object space
 * node leaves and a map from ObjectId to a byte count.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public interface ChildRecordsWriter
{
	/**
	 * Both record arrays arrive in the same call, so an implementation handles containers and
	 * leaves together.
	 */
	void writeRecords(List<Element2> list, ElementRecord[] records, ObjectSpaceNode[] leaves, IGenericDictionary<ObjectId, Byte> countByObjectId);
}
