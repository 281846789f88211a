/*
 * Holds eight border width values, which can be committed, compared, deep-copied and shared
 * through an intern table. The constructor fills every slot with WidthValue.DEFAULT and, when
 * asked, also runs the base class's default setup. Equality compares the whole array. Writes go
 * through checkWritable, so the base state must allow changes before setSide is used.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class BorderWidthSet extends RenderContext8 {

	/**
	 * Eight slots, each starting as WidthValue.DEFAULT; the index meaning is left to callers of
	 * getSide and setSide.
	 */
	private WidthValue[] sides;

	BorderWidthSet(ReferenceMaps referenceMaps, boolean initDefault) {
		super(referenceMaps);
		sides = new WidthValue[] { WidthValue.DEFAULT, WidthValue.DEFAULT, WidthValue.DEFAULT, WidthValue.DEFAULT,
				WidthValue.DEFAULT, WidthValue.DEFAULT, WidthValue.DEFAULT, WidthValue.DEFAULT };
		if (initDefault) {
			initDefault();
		}
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(isSameType(obj)))
			return false;
		
		BorderWidthSet other = (BorderWidthSet) obj;
		return valuesEqual(sides, other.sides);
	}

	@Override
	protected final void commitSides() {
		// Passes all eight values to the base class in array order.
		addValues(sides);
	}

	final WidthValue getSide(int index) {
		return sides[index];
	}

	final void setSide(int index, WidthValue value) {
		checkWritable();
		sides[index] = value;
	}

	/**
	 * Raw values are stored in thousandths, so a raw value of 1500 gives 1.5.
	 */
	final float getSideWidth(int index) {
		return sides[index].getRawValue() / 1000f;
	}

	/**
	 * A null source becomes a fresh default set with no reference maps, and the next check returns
	 * it unchanged. Sets without maps or already interned are also returned as they are. Otherwise
	 * an equal set already in the intern table is returned; if none exists, the source is stored
	 * as its own entry and returned.
	 */
	static BorderWidthSet canonicalize(BorderWidthSet source) {
		BorderWidthSet result;
		
		if (source == null) {
			source = new BorderWidthSet(null, true);
		}
		if (source.getReferenceMaps() == null) {
			return source;
		}
		if (source.isInterned()) {
			return source;
		}
		
		if ((result = ArchiveUtil.lookup(source.getReferenceMaps().internTable, source)) == null) {
			result = source;
			ArchiveUtil.store(source.getReferenceMaps().internTable, source, result);
		}
		return result;
	}

	static BorderWidthSet copy(BorderWidthSet source) {
		BorderWidthSet result;

		// The copy is built without default setup and keeps the source's reference maps; each of
		// the eight sides is filled through setSide, so checkWritable runs for every slot.
		result = new BorderWidthSet(source.getReferenceMaps(), false);
		result.setSide(0, WidthValue.copyOf(source.sides[0]));
		result.setSide(1, WidthValue.copyOf(source.sides[1]));
		result.setSide(2, WidthValue.copyOf(source.sides[2]));
		result.setSide(3, WidthValue.copyOf(source.sides[3]));
		result.setSide(4, WidthValue.copyOf(source.sides[4]));
		result.setSide(5, WidthValue.copyOf(source.sides[5]));
		result.setSide(6, WidthValue.copyOf(source.sides[6]));
		result.setSide(7, WidthValue.copyOf(source.sides[7]));
		return result;
	}
}
