/*
 * Turns the subtables of a chained context lookup into matchers, one per subtable, choosing the
 * matcher by subtable format. Format 2 subtables become ChainedContextApplier instances and format
 * 3 subtables become ChainRuleMatcher instances. Both kinds share the lookup, subtable index and
 * filter given to the constructor. A subtable whose class does not fit its format throws
 * FontFormatException, and any other format throws UnsupportedFormatException, so one bad subtable
 * stops the whole lookup.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class ContextLookupBuilder extends LookupProcessor {

	private LookupFilter filter;

	ContextLookupBuilder(SubtableFactory extractor, int subtableIndex, LookupFilter filter) {
		super(extractor, subtableIndex);
		this.filter = filter;
	}

	@Override
	protected void createMatchers() {

		// The array has the same length and order as the loaded subtables, so matcher i always
		// belongs to subtable i.
		subtables = new SubstitutionMatcher[initSubtables.getSubtables().size()];

		for (int i = 0; i < initSubtables.getSubtables().size(); i++) {

			switch (((LookupSubtable) initSubtables.getSubtables().get_Item(i)).getFormat()) {
			case 2:
				ChainedClassSubtable context = TypeHelper.cast(initSubtables.getSubtables().get_Item(i),
						ChainedClassSubtable.class);

				if (context == null) {
					throw new FontFormatException(StringHelper.format("Incorrect table passed for lookup {0}",
							new Object[] { TypeHelper.box(initSubtables.getLength()) }));
				}

				subtables[i] = new ChainedContextApplier(context, initSubtables, subtableIndex, filter);
				break;

			case 3:
				ChainedCoverageSubtable chainCoverage = TypeHelper.cast(initSubtables.getSubtables().get_Item(i),
						ChainedCoverageSubtable.class);

				if (chainCoverage == null) {
					throw new FontFormatException(StringHelper.format("Incorrect table passed for lookup {0}",
							new Object[] { TypeHelper.box(initSubtables.getLength()) }));
				}

				subtables[i] = new ChainRuleMatcher(chainCoverage, initSubtables, subtableIndex, filter);
				break;

			// The message puts the lookup's getLength value in place {0} and the subtable format
			// in {1}.
			default:
				throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}",
						new Object[] { TypeHelper.box(initSubtables.getLength()),
								TypeHelper.box(((LookupSubtable) initSubtables.getSubtables().get_Item(i)).getFormat()) }));
			}
		}
	}
}
