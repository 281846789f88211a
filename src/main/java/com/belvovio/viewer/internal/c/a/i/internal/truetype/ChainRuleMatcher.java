/*
 * Matches one chaining context rule in which every position is described by its own glyph
 * coverage, then applies the rule's nested lookups. match checks the input sequence at the current
 * position, then the backtrack sequence before it and the lookahead sequence after it. Only when
 * all three pass does it hand the stream, the position and the input length to applyLookups.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class ChainRuleMatcher extends SequenceMatcher {

	private ChainRuleSet ruleSet;

	ChainRuleMatcher(ChainRuleSet chain, LayoutTable context, int subtableIndex, LookupFilter filter) {
		super(context, subtableIndex, filter);
		this.ruleSet = chain;
	}

	@Override
	public boolean match(Stream2 stream, int[] index) {

		// A rule with no input positions never matches, even if its backtrack and lookahead are
		// empty.
		if (this.ruleSet.getInput().size() == 0) {
			return false;
		}

		if (!matchesPattern(stream, index[0], new SequenceCoverage(this.ruleSet.getInput()), true)) {
			return false;
		}

		if (!matchesPattern(stream, index[0] - 1, new SequenceCoverage(this.ruleSet.getBacktrack()), false)) {
			return false;
		}

		// With the position at 5 and three input coverages, input covers 5 to 7, backtrack starts
		// at 4 and lookahead starts at 8; the last argument is false only for backtrack.
		if (!matchesPattern(stream, index[0] + this.ruleSet.getInput().size(),
				new SequenceCoverage(this.ruleSet.getLookahead()), true)) {
			return false;
		}

		return applyLookups(stream, index, this.ruleSet.getInput().size(), this.ruleSet.getLookupRecords());
	}

	/**
	 * Adapts a list of coverages to MatchPattern, where position i of the sequence matches any
	 * glyph in coverage i.
	 */
	private static class SequenceCoverage implements MatchPattern {

		private ObjectList<GlyphCoverage> coverages;

		public SequenceCoverage(ObjectList<GlyphCoverage> coverages) {
			this.coverages = coverages;
		}

		@Override
		public int count() {
			return this.coverages.size();
		}

		@Override
		public boolean matchesAt(int i, GlyphKey key) {
			return this.coverages.get_Item(i).containsGlyph(key);
		}
	}
}
