/*
 * Node holding a list of run nodes; it registers no bindings of its own.
 */
package com.belvovio.viewer.internal.datatree;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class RunListNode<T> extends DataNodeBase {
	private ItemList<RunNode<T>> runs;

	public final ItemList<RunNode<T>> getRuns() {
		return runs;
	}
}
