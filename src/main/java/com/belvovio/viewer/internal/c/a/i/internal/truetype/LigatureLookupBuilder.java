/*
 * Builds one LigatureMatcher per subtable of a ligature lookup, in subtable order, without
 * checking the format. Every subtable must be a LigatureSubtable; the first one that is not throws
 * FontFormatException, and no further matchers are made.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class LigatureLookupBuilder extends LookupProcessor {

	LigatureLookupBuilder(SubtableFactory extractor, int subtableIndex) {
		super(extractor, subtableIndex);
	}

	@Override
	protected void createMatchers() {

		subtables = new SubstitutionMatcher[initSubtables.getSubtables().size()];

		for (int i = 0; i < initSubtables.getSubtables().size(); i++) {

			LigatureSubtable ligatureSubtable = TypeHelper.cast(initSubtables.getSubtables().get_Item(i),
					LigatureSubtable.class);

			if (ligatureSubtable == null) {
				throw new FontFormatException(StringHelper.format("Incorrect table passed for lookup {0}",
						new Object[] { TypeHelper.box(initSubtables.getLength()) }));
			}

			subtables[i] = new LigatureMatcher(ligatureSubtable, initSubtables);
		}
	}
}
