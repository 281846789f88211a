/*
 * Parses a chained-context format 2 subtable: a coverage table, three glyph class definition
 * tables for the backtrack, input and lookahead sequences, and a list of rule sets. The
 * constructor only prepares the empty rule-set list, parseContent fills every field from a
 * FontDataReader, and the getters then expose the results. Backtrack and lookahead class tables
 * stay null when their offsets are zero, and rule-set slots may hold null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class ChainContextPositioningFormat2 extends SubstitutionFormat {
    protected CoverageTable2 coverage;
    protected ClassDefTable backtrackClassDef;
    protected ClassDefTable inputClassDef;
    protected ClassDefTable lookaheadClassDef;
    /**
     * One slot per offset read in parseContent, in file order, so an index here matches the
     * offset's position in that list; a zero offset leaves a null slot.
     */
    protected com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList
            <RecordList> ruleSets;


    ChainContextPositioningFormat2(long offset, int format) {
        super(offset, format);
        // Null stands for an absent backtrack or lookahead class table and survives parsing when
        // the matching offset is zero.
        backtrackClassDef = null;
        lookaheadClassDef = null;
        ruleSets = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<RecordList>();
    }

    public CoverageTable2 getCoverage() {
        return coverage;
    }

    public ClassDefTable getBacktrackClassDef() {
        return backtrackClassDef;
    }

    public ClassDefTable getInputClassDef() {
        return inputClassDef;
    }

    public ClassDefTable getLookaheadClassDef() {
        return lookaheadClassDef;
    }

    public int getRuleSetCount() {
        return ruleSets.size();
    }

    /**
     * Returns null for a slot whose offset was zero.
     */
    public RecordList getRuleSet(int index) {
        return ruleSets.get_Item(index);
    }

    public RecordList[] getRuleSets() {
        return ruleSets.toArray(new RecordList[0]);
    }

    @Override
    String getFormatName() {
        return "Chain context positioning Format 2";
    }

    @Override
    void parseContent(FontDataReader reader) {
        // The header fields start two bytes after this subtable's offset; the reader is moved
        // there only when it is not already in place.
        if (reader.getPosition() != com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convertLong(Long.valueOf(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convertLong(this.offset, 10) + 2), 10)) {
            reader.seek(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convertLong(this.offset, 10) + 2, 10));
        }
        int coverageOffset = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.castToInt(reader.readUShort(), 8);

        int backtrackClassDefOffset = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.castToInt(reader.readUShort(), 8);
        int inputClassDefOffset = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.castToInt(reader.readUShort(), 8);
        int lookaheadClassDefOffset = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.castToInt(reader.readUShort(), 8);
        // All four offsets and the index list are read in sequence before any subtable is loaded
        // through the same reader.
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> offsetList = readIndices(reader);

        // Coverage and class tables receive the subtable offset and their own relative offset
        // separately, while rule sets below receive one combined position.
        coverage = OpenTypeTable.loadTable(new CoverageTable2(
                com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(offset, 10), coverageOffset), reader);

        if (backtrackClassDefOffset != 0) {
            backtrackClassDef = OpenTypeTable.loadTable(new ClassDefTable(
                    com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(offset, 10), backtrackClassDefOffset), reader);
        }

        // Unlike backtrack and lookahead, the input class table is loaded without a zero-offset
        // check.
        inputClassDef = OpenTypeTable.loadTable(new ClassDefTable(
                com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(offset, 10), inputClassDefOffset), reader);

        if (lookaheadClassDefOffset != 0) {
            lookaheadClassDef = OpenTypeTable.loadTable(new ClassDefTable(
                    com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(offset, 10), lookaheadClassDefOffset), reader);
        }

        for (int i = 0; i < offsetList.size(); i++) {
            int ruleSetOffset = offsetList.get_Item(i);
            // A zero offset adds null instead of being skipped, which keeps later rule sets at
            // their original indices.
            if (com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.toInt(Integer.valueOf(ruleSetOffset), 8) == 0) {
                ruleSets.addItem(null);
            } else {
                // The position is the subtable offset plus the rule-set offset; for a subtable at
                // 1000 and a rule-set offset of 64 the RecordList starts at 1064.
                ruleSets.addItem(OpenTypeTable.loadTable(new RecordList(
                        com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(
                                com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convertLong(
                                        offset, 10) + com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convertLong(
                                        Integer.valueOf(ruleSetOffset), 8), 10)), reader));
            }
        }
    }
}
