/*
 * Base state shared by data tree nodes. Subclass constructors register property bindings in
 * children, index picks which of each binding's names is used as a dictionary key, and attributes
 * keep entries that no binding claimed.
 */
package com.belvovio.viewer.internal.datatree;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class DataNodeBase {
	private int index;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
	}

	private Dictionary2<String, Object> attributes;

	public final Dictionary2<String, Object> getAttributes() {
		return attributes;
	}

	public final void setAttributes(Dictionary2<String, Object> value) {
		attributes = value;
	}

	protected final ItemList<PropertyBinding> children;

	public final PropertyBinding[] getChildArray() {
		return children.toArray(new PropertyBinding[0]);
	}

	public DataNodeBase() {
		// -1 means no naming scheme has been chosen yet.
		setIndex(-1);
		setAttributes( new Dictionary2<String, Object>() );
		children = new ItemList<PropertyBinding>();
	}
}
