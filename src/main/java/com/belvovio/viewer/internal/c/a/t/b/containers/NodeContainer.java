/*
 * Base for containers holding an ordered list of metafile records; addChild appends, and
 * getChildren returns that same live list, which subclasses also use directly.
 */
package com.belvovio.viewer.internal.c.a.t.b.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class NodeContainer {
	protected List<com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord> children =
			new ArrayList<>();

	public void addChild(
			com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord child) {
		this.children.add(child);
	}

	public Collection<
			com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord> getChildren() {
		return this.children;
	}
}
