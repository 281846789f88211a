/*
 * Immutable pair of an index and a flag, compared by value with sameAs and duplicated through a
 * shallow clone.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.model.internal.StringUtil;

final class PositionFlag implements Cloneable {
	private boolean flag;
	private int index;

	PositionFlag() {
		this(0, false);
	}

	PositionFlag(int index) {
		this(index, false);
	}

	PositionFlag(int index, boolean flag) {
		this.index = index;
		this.flag = flag;
	}

	public final boolean sameAs(PositionFlag other) {
		if (ArchiveUtil.referenceEquals(null, other)) {
			return false;
		}
		if (ArchiveUtil.referenceEquals(this, other)) {
			return true;
		}
		// A null argument gives false; otherwise the two are equal only when both index and flag
		// match.
		if (this.index != other.index || this.flag != other.flag) {
			return false;
		}
		return true;
	}

	final PositionFlag copy() {
		// Object.clone copies both fields. Because the class implements Cloneable, the checked
		// exception is only wrapped and is not expected.
		return (PositionFlag) this.memberwiseClone();
	}

	final boolean isFlagged() {
		return this.flag;
	}

	final int getIndex() {
		return this.index;
	}

	@Override
	public final String toString() {
		// A flagged index 3 prints as "@3" and an unflagged one as "3".
		return StringUtil.format("{0}{1}", this.flag ? "@" : "", this.index);
	}

	private Object memberwiseClone() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
