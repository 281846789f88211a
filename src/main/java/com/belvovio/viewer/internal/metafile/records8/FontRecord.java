/*
 * Adds a FontAttributes value to an IntFieldsRecord. The attributes take part in equality after
 * the parent's fields are compared, and in the hash through the usual multiply-by-397-then-XOR
 * step.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontAttributes;

public class FontRecord extends IntFieldsRecord {
	/**
	 * May be null; hashCode then contributes 0.
	 */
	private FontAttributes font;

	public FontRecord(DocumentObject parent) {
		super(parent);
	}

	public final FontAttributes getFont() {
		return font;
	}

	public final void setFont(FontAttributes value) {
		font = value;
	}

	protected final boolean equalsRecord(FontRecord other) {
		// This overload takes a FontRecord, so it sits beside the parent's equalsRecord instead of
		// replacing it, and super.equalsRecord runs the parent's comparison.
		return super.equalsRecord(other) && ObjectUtils.equalsValue(font, other.font);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return this.equalsRecord((FontRecord) obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 397 ^ (font != null ? font.hashCode() : 0);
	}

}
