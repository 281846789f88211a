/*
 * Applies one layout lookup to a GlyphRun by trying its subtables in order at each glyph position;
 * the first subtable that succeeds wins. Subtables are built lazily by the subclass's
 * initSubtables on the first apply or applyRange call. applyAt itself does not build them, so it
 * needs one of those calls first. Positions travel as a one-element int array so a subtable can
 * move the cursor past the glyphs it used. Before any subtable runs, glyphs are filtered by a run
 * flag for the rphf feature and by the lookup header's ignore rules over GDEF glyph classes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Base for lookups that apply their subtables to the glyphs of a run.
 */
abstract class LookupProcessor implements OfficeShape {
    /**
     * Initializes subtables
     */
    protected abstract void initSubtables();

    protected int subtableIndex;
    protected Settings3[] subtables;
    protected LayoutTable lookupTable;

    LookupProcessor(LayoutTable lookupTable, int subtableIndex) {
        this.lookupTable = lookupTable;
        this.subtableIndex = subtableIndex;
    }

    @Override
    public boolean applyRange(GlyphRun run, int[] index, int endIndex) {
        if (subtables == null) {
            initSubtables();
        }

        boolean applied = false;

        // A bound past the run is clamped, so the loop never reaches beyond the last glyph.
        if (endIndex > run.size()) {
            endIndex = run.size();
        }

        // The loop steps the cursor by one when applyAt fails, or succeeds without moving index[0].
        while (index[0] < endIndex) {
            // size is taken before applyAt so the length change can be added to endIndex below.
            // For example, a substitution turning 3 glyphs into 1 in a run of 10 with endIndex 10
            // leaves size 8 and endIndex 8.
            int size = run.size();
            int start = index[0];
            if (applyAt(run, index)) {
                applied = true;
                if (index[0] == start) {
                    index[0]++;
                }
            } else {
                index[0]++;
            }
            // The end moves by any change a substitution made to the run's length.
            endIndex += run.size() - size;
        }

        return applied;
    }

    @Override
    public boolean apply(GlyphRun run) {
        // Unlike applyRange, this has no end bound and re-reads run.size() on every pass, so it
        // always runs to the run's current end. Stepping by one on failure, or when a success left
        // the cursor in place, keeps the loop from stalling on one glyph.
        if (subtables == null) initSubtables();

        boolean applied = false;
        for (int i = 0; i < run.size();) {
            int[] ni = new int[] {i};
            boolean result = applyAt(run, ni);
            boolean moved = ni[0] != i;
            i = ni[0];
            if (result) {
                applied = true;
                if (!moved) {
                    i++;
                }
            } else {
                i++;
            }
        }
        return applied;
    }

    @Override
    public boolean applyAt(GlyphRun glyphRun, int[] index) {
        // Under the rphf feature, a glyph whose flags have the bit of value 4 set is left
        // untouched.
        if (glyphRun.getLookupInfo() != null &&
                StringHelper.equals(glyphRun.getLookupInfo().getTag(), "rphf")) {
            if ((~glyphRun.getGlyph(index[0]).getFlags() & TypeHelper.castToUInt64(Long.valueOf(4L), 10)) == 0L) {
                return false;
            }
        }
        if (shouldSkip(glyphRun.getGlyph(index[0]).getMarker(), glyphRun))
            return false;

        // The loop count comes from the table's subtable list but indexes the built array, so
        // initSubtables must fill one entry per table subtable.
        for (int i = 0; i < lookupTable.getSubtables().size(); i++) {
            if (subtables[i].applyAt(glyphRun, index)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the glyph must be passed over. Classes 1 and 2 depend on the header's
     * ignore flags, class 3 is decided by matchesLookupFilter against GDEF, and any other class is
     * never skipped.
     */
    protected boolean shouldSkip(Marker marker, GlyphRun glyphRun) {
        int glyphClass = glyphRun.getFont().getTables().getGdef().getGlyphClassDef().classOf(marker);
        switch (GlyphClassTable.classify(glyphClass)) {
            case 1:
                if (lookupTable.getHeader().ignoresBaseGlyphs()) return true;
            break;
            case 2:
                if (lookupTable.getHeader().ignoresLigatures()) return true;
            break;
            case 3:
                return
                    GlyphLookupUtils.matchesLookupFilter(
                        marker,
                        glyphRun.getFont().getTables().getGdef(),
                        lookupTable,
                        lookupTable.getHeader()
                    );
            default:
                return false;
        }
        return false;
    }

}
