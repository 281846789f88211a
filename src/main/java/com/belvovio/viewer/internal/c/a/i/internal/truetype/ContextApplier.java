/*
 * Applies a class-based context rule at one glyph position. apply checks coverage and takes the
 * current glyph's class, then findRuleSet picks the first rule whose input classes match the
 * following glyphs. For each lookup record of that rule, a nested lookup is resolved through
 * nestedLookups and applied at the current position plus the record's sequence index. Finally
 * glyphIndex moves to the last glyph of the matched sequence.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.util.Iterator;

class ContextApplier implements Settings3 {

    private ClassContextSubtable table;
    private LayoutTable lookup;
    private LookupResolver nestedLookups;
    /**
     * Index of the lookup that owns this applier; each record's lookup-list index is passed to
     * nestedLookups.resolve together with it.
     */
    private int lookupIndex;

    ContextApplier(ClassContextSubtable table, LayoutTable lookup, int index, LookupResolver nestedLookups) {
        this.table = table;
        this.lookup = lookup;
        this.nestedLookups = nestedLookups;
        this.lookupIndex = index;
    }

    @Override
    public boolean apply(GlyphRun run, int[] glyphIndex) {
        if (!table.getCoverage().contains(run.getGlyph(glyphIndex[0]).getPrimaryKey())) {
            return false;
        }

        final int classDef = table.getClassDef().getGlyphClass(run.getGlyph(glyphIndex[0]).getPrimaryKey());
        final ClassSequenceRule rule = findRuleSet(run, glyphIndex[0], classDef);
        if (rule == null) {
            return false;
        }

        final boolean backward = false;

        int i = 0;
        while (i < rule.getRangeCount()) {
            int pos;

            if (backward) {
                // match input sequence backwards
                pos = glyphIndex[0] - TypeHelper.castToUInt16(rule.getRange(i).getSequenceIndex(), 8);
                if (pos < 0) {
                    throw new InvalidTableException(
                            StringHelper.format("Incorrect sequence index in Lookup record #{0} in lookup {1}",
                                    new Object[] { TypeHelper.box(i), table.getFormatName() }));
                }
            } else {
                // match input sequence forwards
                pos = glyphIndex[0] + TypeHelper.castToUInt16(rule.getRange(i).getSequenceIndex(), 8);
                // A position equal to run.size() passes this check; only a larger one throws
                // InvalidTableException naming the record number and the subtable format name.
                if (pos > run.size()) {
                    throw new InvalidTableException(
                            StringHelper.format("Incorrect sequence index in Lookup record #{0} in lookup {1}",
                                    new Object[] { TypeHelper.box(i), table.getFormatName() }));
                }
            }

            // A one-element copy is passed so the nested lookup can move its own position without
            // moving glyphIndex; the limit given is the end of the matched sequence.
            final int[] glyphPos = { pos };
            nestedLookups.resolve(lookupIndex, TypeHelper.castToUInt16(rule.getRange(i).getLookupListIndex(), 8)).applyAt(run,
                    glyphPos, glyphIndex[0] + rule.getGlyphCount());
            pos = glyphPos[0];
            i++;
        }

        if (!backward) {
            // With glyphIndex 4 and a glyph count of 3, this leaves glyphIndex at 6, the last
            // glyph of the sequence.
            glyphIndex[0] += rule.getGlyphCount() - 1;
        }

        return true;
    }

    private ClassSequenceRule findRuleSet(GlyphRun segment, int index, int classDef) {
        final TableList set = table.getRuleSet(classDef);
        if (set == null) {
            return null;
        }

        final boolean indirect = false;
        Iterator iterator = set.getRules().iterator();
        while (iterator.hasNext()) {
            final ClassSequenceRule rule = (ClassSequenceRule) iterator.next();
            // Input classes are matched from the glyph after index onward, since indirect is
            // always false here.
            if (SequenceMatcher.matchesClassDef(segment, index + (indirect ? (-1) : 1), rule.getInputClasses(),
                    table.getClassDef(), !indirect)) {
                return rule;
            }
        }

        return null;
    }
}
