package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IndexStack;

/**
 * Evaluates CSS selector combinators (descendant, child, sibling, etc.)
 * stepwise against a stream of DOM nodes.
 */
final class CombinatorMatcher extends SelectorMatcher {
	private IndexStack pathState = new IndexStack();
	private IndexStack countState = new IndexStack();
	private int[] skipTable;
	private ConnectorStyle[] combinators;

	/**
	 * Requires at least one combinator; with an empty array the index of the last entry would be
	 * -1 and throw.
	 */
	CombinatorMatcher(TextRunChain j, int d) {
		super(j, d);
		// Get cached array of combinators.
		this.combinators = j.toArray();

		// Evaluate traversals.
		this.skipTable = new int[this.combinators.length];
		int lastTraversal = this.skipTable.length - 1;
		this.skipTable[this.skipTable.length - 1] = lastTraversal;
		// With three entries where only the last is a PaddedTextWrapper, skipTable becomes [-1, 2,
		// 2] and the initial state is 1.
		for (int i = this.skipTable.length - 1; i > 0; i--) {
			if (this.combinators[i] instanceof PaddedTextWrapper) {
				this.skipTable[i - 1] = lastTraversal;
				lastTraversal = i - 1;
			} else {
				// Jump only to parents.
				this.skipTable[i - 1] = -1;
			}
		}

		// Push initial values to stack.
		this.pathState.push(lastTraversal);
		this.countState.push(0);
	}

	@Override
	final boolean matchStep(XmlNode2 e) {
		int currentDepth = this.pathState.getCount();
		int limit = this.countState.getCount();
		int j1 = this.pathState.peek();
		int k1 = this.countState.peek();
		boolean isMatching = !e.isElement() && this.matchAt(e, j1, this.pathState.getCount(), k1);
		int j2 = isMatching ? this.skipTable[j1] : j1;
		this.pathState.push(j2);
		if (j2 != j1) {
			// Records the depth at which the state advanced; matchAt will not climb parents at or
			// below it.
			k1 = this.pathState.getCount();
		}

		this.countState.push(k1);
		return isMatching && j1 == this.combinators.length - 1;
	}

	@Override
	final void resetState() {
		int j = this.pathState.getCount();
		int k = this.countState.getCount();

		this.pathState.reset();
		this.countState.reset();
	}

	/**
	 * Walks the combinators backwards from current; marker is the depth being checked and limit
	 * the lowest depth parent steps may reach.
	 */
	private boolean matchAt(XmlNode2 e, int current, int marker, int limit) {
		while (e != null) {
			if (!this.combinators[current].getLayout().matches(e, this.getMatchContext())) {
				// Node doesn't match subselector.
				return false;
			}

			ConnectorStyle cn;
			if (this.combinators[current] instanceof PaddedTextWrapper) {
				// The last subselector matched and we've reached the selector's
				// beginning.
				return true;
			} else if ((cn = this.combinators[current]) instanceof TildeInline) {
				// Try to match with any preceding sibling for the selector traversal.
				XmlNode2 previous = e.getPreviousSibling();
				while (previous != null) {
					// The first preceding sibling that matches the rest of the chain wins.
					if (this.matchAt(previous, current - 1, marker, limit)) {
						return true;
					}

					previous = previous.getPreviousSibling();
				}

				return false;
			} else if (cn instanceof PlusExpression) {
				// Continue traversal with the preceding sibling of the node.
				e = e.getPreviousSibling();
				current--;
			} else if (cn instanceof PathFormatter) {
				// Continue traversal with parents.
				if (marker <= limit) {
					return false;
				}

				e = e.getParent();
				current--;
				marker--;
			} else {
				throw new IllegalStateException("Unknown combinator type.");
			}
		}

		return false;
	}
}
