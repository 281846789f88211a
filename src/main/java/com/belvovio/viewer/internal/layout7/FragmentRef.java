/*
 * Holds a layout node with a start and end position. The three fields are set only in the
 * constructor and read back through getters.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.RangeBase;

final class FragmentRef extends RangeBase {
	private LayoutNode4 fragment;
	private int start;
	private int end;

	FragmentRef(LayoutNode4 node, int start, int end, final FragmentRef previous) {
		this.fragment = node;
		this.start = start;
		this.end = end;
	}

	final LayoutNode4 getFragment() {
		return this.fragment;
	}

	final int getStart() {
		return this.start;
	}

	final int getEnd() {
		return this.end;
	}

}
