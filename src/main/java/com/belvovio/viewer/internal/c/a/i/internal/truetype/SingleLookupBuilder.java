/*
 * Builds matchers for a single substitution lookup, one per subtable in subtable order. Only
 * format 2 subtables get a matcher, a SingleSubstitutionMatcher over the subtable and the lookup.
 * Any other format, format 1 included, throws UnsupportedFormatException naming the lookup's
 * getLength value and the format.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class SingleLookupBuilder extends LookupProcessor {

	SingleLookupBuilder(SubtableFactory extractor, int subtableIndex) {
		super(extractor, subtableIndex);
	}

	@Override
	protected void createMatchers() {

		subtables = new SubstitutionMatcher[initSubtables.getSubtables().size()];

		for (int i = 0; i < initSubtables.getSubtables().size(); i++) {

			switch (((LookupSubtable) initSubtables.getSubtables().get_Item(i)).getFormat()) {

			case 2:
				SingleSubstFormat2 singleTable = TypeHelper.cast(initSubtables.getSubtables().get_Item(i),
						SingleSubstFormat2.class);

				// A format 2 subtable that was not built as SingleSubstFormat2 throws
				// FontFormatException instead.
				if (singleTable == null) {
					throw new FontFormatException(StringHelper.format("Incorrect table passed for lookup {0}",
							new Object[] { TypeHelper.box(initSubtables.getLength()) }));
				}

				subtables[i] = new SingleSubstitutionMatcher(singleTable, initSubtables);
				break;

			default:
				throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}",
						new Object[] { TypeHelper.box(initSubtables.getLength()),
								TypeHelper.box(((LookupSubtable) initSubtables.getSubtables().get_Item(i)).getFormat()) }));
			}
		}
	}
}
