/*
 * Builds one MultipleSubstitutionMatcher per subtable of a multiple substitution lookup, keeping
 * subtable order and ignoring the format. A subtable that is not a MultipleSubstitutionSubtable
 * throws FontFormatException, whose message carries the lookup's getLength value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Support for multiple substitution lookup
 *
 */
class MultipleLookupBuilder extends LookupProcessor {

	public MultipleLookupBuilder(SubtableFactory extractor, int subtableIndex) {
		super(extractor, subtableIndex);
	}

	@Override
	protected void createMatchers() {

		// Matcher i corresponds to subtable i.
		subtables = new SubstitutionMatcher[initSubtables.getSubtables().size()];

		for (int i = 0; i < initSubtables.getSubtables().size(); i++) {

			MultipleSubstitutionSubtable substitutionTable = TypeHelper.cast(initSubtables.getSubtables().get_Item(i),
					MultipleSubstitutionSubtable.class);

			if (substitutionTable == null) {
				throw new FontFormatException(StringHelper.format("Incorrect table passed for lookup {0}",
						new Object[] { TypeHelper.box(initSubtables.getLength()) }));
			}

			subtables[i] = new MultipleSubstitutionMatcher(substitutionTable, initSubtables);
		}
	}
}
