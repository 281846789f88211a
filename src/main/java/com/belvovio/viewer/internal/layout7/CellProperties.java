package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

/**
 * Equality and hash cover inTable, borders, shading and frame only; the base class's items are not
 * compared, though deepCopy copies them.
 */
final class CellProperties extends PropertyHolder implements Cloneable {
	CellProperties() {
		this(false);
	}

	/**
	 * The flag is stored as inTable and takes part in equals and hashCode.
	 */
	CellProperties(boolean readOnly) {
		inTable = readOnly;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!ArchiveUtil.isSameType(this, obj)) {
			return false;
		}

		CellProperties other = (CellProperties) obj;
		boolean equals = true;

		if (other.inTable != inTable) {
			equals = false;
		} else if (!ArchiveUtil.areEqual(other.getBorders(), getBorders())) {
			equals = false;
		}

		else if (!ArchiveUtil.areEqual(other.getShading(), getShading())) {
			equals = false;
		}

		else if (!ArchiveUtil.areEqual(other.frame, frame)) {
			equals = false;
		}

		return equals;
	}

	@Override
	public final int hashCode() {
		int hash = 0;

		// getBorders and getShading create empty values on first read, so hashing or comparing can
		// allocate them.
		hash ^= getBorders().hashCode();
		hash ^= getShading().hashCode();

		if (frame != null) {
			hash ^= frame.hashCode();
		}

		hash ^= HashUtils.hashCodeOf(inTable);
		return hash;
	}

	/**
	 * Starts from a field-by-field clone, then replaces borders, shading, frame and the item map
	 * with the results of copy and getMapCopy.
	 */
	final CellProperties deepCopy() {
		CellProperties clone = (CellProperties) memberwiseClone();

		if (borders != null) {
			clone.borders = borders.copy();
		}

		if (shading != null) {
			clone.shading = shading.copy();
		}

		if (frame != null) {
			clone.frame = frame.copy();
		}

		clone.setItems(getMapCopy());
		return clone;
	}

	final TransformState getBorders() {
		if (borders == null) {
			borders = new TransformState();
		}

		return borders;
	}

	final void setBorders(TransformState value) {
		borders = value;
	}

	final SizeKey2 getShading() {
		if (shading == null) {
			shading = new SizeKey2();
		}

		return shading;
	}

	final void setShading(SizeKey2 value) {
		shading = value;
	}

	final TripleStyle getFrame() {
		return frame;
	}

	final void setFrame(TripleStyle value) {
		frame = value;
	}

	final boolean isInTable() {
		return inTable;
	}

	/**
	 * The class implements Cloneable, so Object.clone does not throw here; the catch only turns
	 * the checked exception into an unchecked one.
	 */
	private Object memberwiseClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private TransformState borders;
	private SizeKey2 shading;
	private TripleStyle frame;
	private boolean inTable;
}
