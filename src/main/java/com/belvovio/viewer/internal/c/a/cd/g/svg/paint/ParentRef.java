/*
 * Holds one mutable ChildrenSource parent reference, which is null until setParent is called.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.css.style.values.ChildrenSource;

class ParentRef {
	private ChildrenSource parent = null;

	public ChildrenSource getParent() {
		return parent;
	}

	public void setParent(ChildrenSource value) {
		parent = value;
	}
}
