/*
 * Six integer parameters, each paired with a dirty bit that its setter ORs in. copyFrom and
 * equalsParams both include the mask, so two objects with equal values but different set histories
 * compare unequal. No method clears a bit.
 */
package com.belvovio.viewer.internal.shapes;

class ChangeTrackedParams {

	int size = 46;
	int limit = 100000;
	int left;
	int top;
	int right;
	int bottom;
	byte dirtyMask;

	void copyFrom(ChangeTrackedParams source) {
		this.size = source.size;
		this.left = source.left;
		this.limit = source.limit;
		this.top = source.top;
		this.right = source.right;
		this.bottom = source.bottom;
		this.dirtyMask = source.dirtyMask;
	}

	boolean equalsParams(ChangeTrackedParams other) {
		if (size != other.size)
			return false;
		if (left != other.left)
			return false;
		if (limit != other.limit)
			return false;
		if (top != other.top)
			return false;
		if (right != other.right)
			return false;
		if (bottom != other.bottom)
			return false;
		if (dirtyMask != other.dirtyMask)
			return false;
		return true;
	}

	/**
	 * Bits are size 1, limit 2, left 4, top 8, right 16 and bottom 32.
	 */
	void setSize(int value) {
		this.size = value;
		markDirty(1);
	}

	void setLimit(int value) {
		this.limit = value;
		markDirty(2);
	}

	int getLeft() {
		return left;
	}

	void setLeft(int value) {
		this.left = value;
		markDirty(4);
	}

	int getTop() {
		return top;
	}

	void setTop(int value) {
		this.top = value;
		markDirty(8);
	}

	int getRight() {
		return this.right;
	}

	void setRight(int value) {
		this.right = value;
		markDirty(16);
	}

	int getBottom() {
		return this.bottom;
	}

	void setBottom(int value) {
		this.bottom = value;
		markDirty(32);
	}

	boolean hasFlag(int flag) {
		// Masking with 0xff keeps the byte unsigned before testing, so a flag can be checked
		// against the full 8 bits.
		return ((0xff & this.dirtyMask) & flag) != 0;
	}

	void markDirty(int code) {
		this.dirtyMask = (byte) (this.dirtyMask | code);
	}
}
