/*
 * Node holding a list of resource nodes; it registers no bindings, so serialization writes only
 * its attributes.
 */
package com.belvovio.viewer.internal.datatree;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ObjectListNode<T> extends DataNodeBase {
	private ItemList<ResourceNode<T>> objects;

	public final ItemList<ResourceNode<T>> getObjects() {
		return objects;
	}
}
