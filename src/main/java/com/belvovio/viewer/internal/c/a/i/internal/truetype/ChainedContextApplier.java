/*
 * Applies a chained class-based context rule at one glyph position. apply checks that the current
 * glyph is in the owner's coverage and takes its input class. findRuleSet then picks the first
 * rule of that class whose input, backtrack and lookahead class sequences all match around the
 * position. The matching rule's lookup records are run through the inherited applyLookupRecords
 * over the rule's input glyph count. The owner subtable supplies the coverage, the three class
 * definitions and the per-class rule sets.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class ChainedContextApplier extends SequenceMatcher {

    private ChainedClassContextSubtable owner;

    ChainedContextApplier(ChainedClassContextSubtable owner, LayoutTable lookup, int index,
            LookupResolver nestedLookups) {
        super(lookup, index, nestedLookups);
        this.owner = owner;
    }

    @Override
    public boolean apply(GlyphRun run, int[] glyphIndex) {
        // A glyph outside coverage returns false without moving glyphIndex.
        if (this.owner.getCoverage().indexOf(run.getGlyph(glyphIndex[0]).getPrimaryKey()) == -1) {
            return false;
        }

        final int classDef = this.owner.getInputClassDef().getGlyphClass(run.getGlyph(glyphIndex[0]).getPrimaryKey());
        final ChainClassRule rule = findRuleSet(run, glyphIndex[0], classDef);
        if (rule == null) {
            return false;
        }

        final boolean backward = false;
        if (backward) {
            return false;
        }

        return applyLookupRecords(run, glyphIndex, rule.getInputGlyphCount(), rule.getLookupRecords());
    }

    /**
     * Returns null when the class has no rule set or when none of its rules match; rules are tried
     * in stored order and the first full match wins.
     */
    protected ChainClassRule findRuleSet(GlyphRun run, int index, int classDef) {
        final ChainClassRuleSet rules = this.owner.getRuleSet(classDef);
        if (rules == null) {
            return null;
        }

        for (final ChainClassRule rule : rules.getRules()) {
            // The input check starts one past the current glyph, because the current glyph already
            // chose this rule set through its class.
            if (!matchesClassDef(run, index + 1, rule.getInputClasses(), this.owner.getInputClassDef(), true)) {
                continue;
            }
            // Backtrack classes are checked from the glyph before the current one, with the last
            // flag false, unlike the input and lookahead checks.
            if (!matchesClassDef(run, index - 1, rule.getBacktrackClasses(), this.owner.getBacktrackClassDef(), false)) {
                continue;
            }
            // Lookahead starts right after the input sequence: at index 5 with an input glyph
            // count of 3 it starts at 8.
            if (matchesClassDef(run, index + rule.getInputGlyphCount(), rule.getLookaheadClasses(), this.owner.getLookaheadClassDef(), true)) {
                return rule;
            }
        }

        return null;
    }

    private boolean applyRule(GlyphRun run, int[] glyphIndex, ChainClassRule rule) {
        int j = 0;

        int index = rule.getLookupRecordCount() > 0 ? 0 : rule.getLookupRecordCount();

        while (j < rule.getInputGlyphCount() && glyphIndex[0] < run.size()) {
            // skip glyphs that the lookup filter ignores
            do {
                if (GlyphLookupUtils.matchesLookupFilter(run.getGlyph(glyphIndex[0]).getPrimaryKey(),
                        run.getFont().getTables().getGlyphDefinition(), lookup, lookup.getHeader())) {
                    ++glyphIndex[0];
                    if (glyphIndex[0] == run.size()) {
                        return true;
                    }
                } else {
                    break;
                }
            } while (true);

            final int i = glyphIndex[0];

            boolean matched = false;
            if ((index < rule.getLookupRecordCount())
                    && (j == TypeHelper.castToInt16(rule.getLookupRecord(index).getSequenceIndex(), 8))) {
                matched = nestedLookups
                        .resolve(lookupIndex, TypeHelper.castToUInt16(rule.getLookupRecord(index).getLookupListIndex(), 8))
                        .applyAt(run, glyphIndex, glyphIndex[0] + rule.getInputGlyphCount());
                ++index;
            }
            if (!matched) {
                ++glyphIndex[0];
                ++j;
                continue;
            }

            j += glyphIndex[0] - i;
        }

        return true;
    }

}
