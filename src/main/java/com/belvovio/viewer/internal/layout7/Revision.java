/*
 * Revision entry that passes the author and revision type to its superclass and keeps its own
 * RevisionProperties. The constructor throws NullPointerException when revPr or author is null.
 * next returns a field-by-field clone whose properties are deep-cloned, so changing the copy's
 * properties leaves the source untouched; isEmpty8 always returns false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

class Revision extends NamedTypedValue implements Cloneable, Nestable {

	Revision(RevisionProperties revPr, String author, FixedDecimal revisionType) {
		super(author, revisionType);
		this.revProperties = !(revPr == null) ? revPr : null;
		if (revPr != null) {
		} else
			throw new NullPointerException("Value cannot be null.\r\nParameter name: revPr");

		if (!(author == null)) {
		} else
			throw new NullPointerException("Value cannot be null.\r\nParameter name: author");
	}

	@Override
	public Nestable next() {
		Revision c = (Revision) memberwiseClone();
		c.revProperties = (RevisionProperties) this.revProperties.deepClone();
		return c;
	}

	@Override
	@Deprecated
	public boolean isEmpty8() {
		return false;
	}

	private RevisionProperties revProperties;

	final RevisionProperties getRevProperties() {
		return this.revProperties;
	}

	final void setRevProperties(RevisionProperties value) {
		this.revProperties = value;
	}

	private Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
