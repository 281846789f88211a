/*
 * Caches a node element's start and end counts and weights, read once through a NodeAccessor,
 * together with its index and tag. merge folds another node's end count or end weight into this
 * one and lets the accessor merge the elements. The totals and hasMultiple read only the cached
 * numbers, and the label comes from the accessor on first request.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class NodeInfo {
// --- Type declarations ---

	private Object element;

	private NodeAccessor accessor;

	private int index;

	private Object tag;

	private int startCount;

	private int startWeight;

	private int endCount;

	private int endWeight;

	// populated lazily on first request

	private String label;

// --- Constructors ---

	NodeInfo(Object element, int index, Object tag, NodeAccessor accessor) {
		this.element = element;
		this.index = index;
		this.tag = tag;
		this.accessor = accessor;

		// Values are read only here, so later changes to the element are seen only through merge.
		this.startCount = accessor.getStartCount(element);
		this.startWeight = accessor.getStartWeight(element);

		this.endCount = accessor.getEndCount(element);
		this.endWeight = accessor.getEndWeight(element);
	}

// --- Member functions ---

	final void merge(NodeInfo other, boolean weighted) {
		// The weighted flag picks which single end value grows; start values are never changed by
		// merge.
		if (weighted) {
			this.endWeight += other.endWeight;
		} else {
			this.endCount += other.endCount;
		}

		this.accessor.merge(this.element, other.element, weighted);
	}

	final boolean hasMultiple(boolean weighted) {
		if (weighted) {
			// For example, two merged nodes with an end weight of 1 each give 2, so this returns
			// true.
			if (this.endWeight > 1) {
				return true;
			}
		} else if (this.endCount > 1) {
			return true;
		}

		return false;
	}

// --- Properties ---

	final Object getElement() {
		return this.element;
	}

	final Object getResolved() {
		return this.accessor.getResolved(this.element);
	}

	final int getStartCount() {
		return this.startCount;
	}

	final int getStartWeight() {
		return this.startWeight;
	}

	final int getEndCount() {
		return this.endCount;
	}

	final int getEndWeight() {
		return this.endWeight;
	}

	final int getTotalCount() {
		return this.startCount + this.endCount;
	}

	final int getTotalWeight() {
		return this.startWeight + this.endWeight;
	}

	final int getIndex() {
		return this.index;
	}

	final Object getTag() {
		return this.tag;
	}

	final String getLabel() {
		// A null label from the accessor is requested again on the next call, since null means not
		// yet loaded.
		if (this.label == null) {
			this.label = accessor.getLabel(this.element);
		}

		return this.label;
	}
}
