/*
 * A style entry holding a type, an index, a ratio and a color. findMatching first searches the
 * existing entries by type, then falls back to building an entry from a CellStyle whose column
 * index matches. equals compares only the type, through ColorIndex; hashCode uses a per-instance
 * value.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class StyleEntry {
	private ArgbColor attributes = new ArgbColor();
	private int type;
	private float ratio;

	@Override
	public boolean equals(Object obj) {
		StyleEntry other = TypeHelper.coerce(obj, StyleEntry.class);
		return ((other != null)
				&& (EnumFormatter.areEqual(ColorIndex.class, other.getType(), ColorIndex.class, this.getType())));
	}

	/**
	 * Mapping: rowIndex becomes index, columnIndex becomes type, content becomes attributes, and
	 * percent becomes ratio unscaled (25 gives 25.0f).
	 */
	private static StyleEntry fromCellStyle(CellStyle style) {
		StyleEntry cell = new StyleEntry();
		cell.setAttributes(style.getContent().duplicate());
		cell.setIndex(style.getRowIndex());
		cell.setType(style.getColumnIndex());
		cell.setRatio(style.getPercent());
		return cell;
	}

	ArgbColor getAttributes() {
		return attributes.duplicate();
	}

	void setAttributes(ArgbColor value) {
		this.attributes = value.duplicate();
	}

	/**
	 * Differs from a plain new StyleEntry only by index 1; the type stays 0.
	 */
	static StyleEntry createDefault() {
		StyleEntry cell = new StyleEntry();
		cell.setIndex(1);
		cell.setAttributes(ArgbColor.knownColor35().duplicate());
		return cell;
	}

	final OperandFlags getStyle() {
		return OperandFlags.fromColor(getAttributes().duplicate());
	}

	/**
	 * Searches only the existing entries; no CellStyle fallback is tried.
	 */
	static StyleEntry findByType(VersionedList<StyleEntry> values, int type) {
		return findMatching(values, null, type);
	}

	/**
	 * Looks for an entry of the given type, falling back to building one from a
	 * matching cell style.
	 */
	static StyleEntry findMatching(VersionedList<StyleEntry> values, VersionedList<CellStyle> overrides, int type) {
		// Existing entries are searched first, so one of type 3 wins over a CellStyle with column
		// index 3. Null lists are skipped, and null is returned when neither matches.
		if (values != null) {
			Iterator<StyleEntry> enumerator = values.getEnumerator();
			try {
				StyleEntry value;
				while (enumerator.hasNext()) {
					value = enumerator.next();
					if (value.getType() == type) {
						return value;
					}
				}
			} finally {
				if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
					((CloseableIterator) enumerator).dispose();
				}
			}
		}
		if (overrides != null) {
			Iterator<CellStyle> enumerator = overrides.getEnumerator();
			try {
				CellStyle item;
				while (enumerator.hasNext()) {
					item = enumerator.next();
					if (item.getColumnIndex() == type) {
						// Builds a new entry on every call and does not add it to values.
						return fromCellStyle(item);
					}
				}
			} finally {
				if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
					((CloseableIterator) enumerator).dispose();
				}
			}
		}
		return null;
	}

	public final int getType() {
		return this.type;
	}

	public final void setType(int value) {
		this.type = value;
	}

	final float getRatio() {
		return this.ratio;
	}

	final void setRatio(float value) {
		this.ratio = value;
	}

	private int index;

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int value) {
		this.index = value;
	}

	/**
	 * Defaults: ratio 0.1, type 0 and index 0.
	 */
	public StyleEntry() {
		setAttributes(ArgbColor.knownColor35().duplicate());
		setRatio(0.1f);
	}

	/**
	 * Each instance takes the next FontInfo value, so hashCode does not depend on the type that
	 * equals compares.
	 */
	private final FontInfo hasher = FontInfo.getDefault().createNext();

	@Override
	public int hashCode() {
		return hasher.hashCode();
	}
}
