/*
 * A tree node that, on construction, adds itself to its parent's child list, creating that list on
 * first use. Its name is the key quoted by JsonWriter and passed through the NameTable.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class TreeNode2 {
	int index;
	boolean modified;
	String name;
	int depth;
	TreeNode2 parent;
	ArrayList children;

	TreeNode2(TreeNode2 parent, String key, int index, int depth, NameTable nameTable) {
		this.parent = parent;
		this.name = nameTable.add(JsonWriter.quote(key));
		this.index = index;
		this.depth = depth;
		if (parent != null) {
			if (parent.children == null) {
				parent.children = new ArrayList<>();
			}
			parent.children.add(this);
		}
	}

	/**
	 * Marks this node and every ancestor up to the root.
	 */
	void markModified() {
		modified = true;

		TreeNode2 parent = this.parent;
		while (parent != null) {
			parent.modified = true;
			parent = parent.parent;
		}
	}
}
