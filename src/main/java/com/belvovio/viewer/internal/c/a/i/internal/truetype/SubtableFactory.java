/*
 * Loads the subtables of a substitution lookup, picking each subtable's class from the lookup's
 * length field, used here as the lookup type, and from the format read at the start of the
 * subtable. Every offset adds exactly one entry to subtables, so entry i always matches offset i.
 * Lookup types and formats with no class of their own become UnknownSubtable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Substitution lookup that reads its subtables and picks their classes by lookup
 * type and subtable format.
 */
class SubtableFactory extends LayoutTable {

	public SubtableFactory() {
		super();
	}

	/**
	 * Reads the subtable at each of the given offsets, chosen by lookup type and
	 * subtable format.
	 */
	@Override
	void loadBody(ObjectList<Integer> offsets, BinaryReader reader) {

		for (int i = 0; i < offsets.size(); i++) {

			// With the lookup at 500 and a listed offset of 20, the subtable starts at 520; the
			// format is read there, and the subtable's own read resumes at 522.
			long subtableOffset = TypeHelper.toOffset(Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10)
					+ TypeHelper.toLong(offsets.get_Item(i), 8)), 10);

			reader.seek(subtableOffset);
			int subtableFormat = TypeHelper.toInt(Integer.valueOf(reader.readUInt16()), 8);

			// Types 2, 3 and 4 pick their class without looking at the format, while types 1, 5
			// and 6 check it.
			switch (this.length) {

			case 1:

				switch (subtableFormat) {

				case 1:
					this.subtables
							.addItem(loadSubtable(new SingleSubstFormat1(subtableOffset, subtableFormat), reader));
					break;

				case 2:
					this.subtables
							.addItem(loadSubtable(new SingleSubstFormat2(subtableOffset, subtableFormat), reader));
					break;

				default:
					this.subtables
							.addItem(loadSubtable(new UnknownSubtable(subtableOffset, subtableFormat), reader));
					break;
				}

				break;

			case 2:
				this.subtables
						.addItem(loadSubtable(new MultipleSubstitutionSubtable(subtableOffset, subtableFormat), reader));
				break;

			case 3:
				this.subtables
						.addItem(loadSubtable(new AlternateSubstitutionSubtable(subtableOffset, subtableFormat), reader));
				break;

			case 4:
				this.subtables.addItem(loadSubtable(new LigatureSubtable(subtableOffset, subtableFormat), reader));
				break;
			case 5:
				// Context type 5 has a class only for format 2; every other format falls back to
				// UnknownSubtable.
				if (subtableFormat == 2) {
					this.subtables
							.addItem(loadSubtable(new ClassContextSubtable(subtableOffset, subtableFormat), reader));
				} else {
					this.subtables.addItem(loadSubtable(new UnknownSubtable(subtableOffset, subtableFormat), reader));
				}
				break;

			case 6:

				switch (subtableFormat) {
				case 2:
					this.subtables
							.addItem(loadSubtable(new ChainedClassSubtable(subtableOffset, subtableFormat), reader));
					break;

				case 3:
					this.subtables
							.addItem(loadSubtable(new ChainedCoverageSubtable(subtableOffset, subtableFormat), reader));
					break;

				default:
					this.subtables.addItem(loadSubtable(new UnknownSubtable(subtableOffset, subtableFormat), reader));
					break;
				}

				break;

			default:
				this.subtables.addItem(loadSubtable(new UnknownSubtable(subtableOffset, subtableFormat), reader));
				break;
			}
		}
	}

	/**
	 * Returns a new instance from the no-argument constructor. copy relies on it, so nothing from
	 * this object is carried into the copy.
	 */
	SubtableFactory create() {
		return new SubtableFactory();
	}

	@Override
	LayoutTable copy() {
		return create();
	}
}
