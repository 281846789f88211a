/*
 * Stores an int index and two child nodes with getters and setters. It dispatches itself to the
 * visitor's IndexedPair overload and prints itself using a name looked up for the index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ServiceLocator;

/**
 * Node holding a kind index together with a left and a right child node.
 */
@MarkerAttribute
public class IndexedPair extends ScriptNode {
	public ScriptNode getLeft() {
		return left;
	}

	public void setLeft(ScriptNode value) {
		left = value;
	}

	private ScriptNode left;

	public ScriptNode getRight() {
		return right;
	}

	public void setRight(ScriptNode value) {
		right = value;
	}

	private ScriptNode right;

	public int getIndex() {
		return index;
	}

	public void setIndex(int value) {
		index = value;
	}

	private int index;

	public IndexedPair(int index, ScriptNode left, ScriptNode right) {
		this.index = index;
		this.left = left;
		this.right = right;
	}

	@Override
	public void execute(ScriptVisitor visitor) {
		visitor.execute(this);
	}

	@Override
	public String toString() {
		// Needs a NameTable service registered with ServiceLocator. The text is the looked-up name
		// followed by each child's toString in parentheses, separated by a comma.
		return StringHelper.concat(
				(new Object[] { ServiceLocator.getService(NameTable.class).lookupName(getIndex()), " (", left, ", ", right, ")" }));
	}
}
