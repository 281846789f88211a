/*
 * Walks forward from the next node to the first inline node that accepts this searcher, returning
 * null when the nodes run out or when it meets a node of type 5, the same type this searcher
 * reports for itself.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Locates inline nodes within a sibling range, skipping over grouped
 * structures as needed.
 */
final class NodeSearcher extends AbstractPriorityBase {
	NodeSearcher(MarkdownText end, int currentIndex) {
		super(end, currentIndex);
	}

	@Override
	final InlineNode findNodeForward() {
		InlineNode m = (InlineNode) this.getNextNode();

		while (m != null) {
			if (this.isDisabled()) {
				m = (InlineNode) m.getNextNode();
				continue;
			}

			if (m.getType() == 5) {
				return null;
			}

			// An opener with a closer and a priority at or above the bound is skipped as a whole
			// group: the inner loop advances to its closer, still returning null on a type 5 node,
			// and the step below then moves past the closer.
			if (m.isOpener() && m.hasCloser() && -2147483644 <= m.getPriority()) {
				InlineNode lastNode = m.getCloser();
				while (true) {
					if (m == lastNode) {
						break;
					}

					if (m.getType() == 5) {
						return null;
					}

					m = (InlineNode) m.getNextNode();
				}
			} else if (m.accepts(this)) {
				return m;
			}

			m = (InlineNode) m.getNextNode();
		}

		return null;
	}

	@Override
	final boolean acceptNode(InlineNode m) {
		return false;
	}

	@Override
	final int getType() {
		return 5;
	}

	@Override
	protected final boolean isFinished() {
		return !this.isDisabled() ? true : false;
	}
}
