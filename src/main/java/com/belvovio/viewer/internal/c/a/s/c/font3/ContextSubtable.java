/*
 * Reads a class-based context subtable: a coverage table, up to three class definition tables and
 * a list of sub rule tables, all found through 16-bit offsets from the subtable start. read must
 * run before the getters return anything. After it, the getters give the parsed tables, with null
 * for an absent backtrack or lookahead class definition and for each zero sub rule offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ContextSubtable extends OpenTypeTable {
    /**
     * The coverage table of this subtable.
     */
    protected CoverageTable coverage;

    /**
     * The backtrack class definition table, or null when absent.
     */
    protected ClassDefTable backtrackClassDef = null;

    /**
     * The input class definition table.
     */
    protected ClassDefTable inputClassDef;

    /**
     * The lookahead class definition table, or null when absent.
     */
    protected ClassDefTable lookaheadClassDef = null;

    /**
     * The sub rule tables; an entry is null where its offset is zero.
     */
    protected ItemList<SubroutineTable> subRules = new ItemList<>();

    public ContextSubtable(long offset, int length) {
        super(offset, length);
    }

    public final CoverageTable getCoverage() {
        return coverage;
    }

    public final ClassDefTable getBacktrackClassDef() {
        return backtrackClassDef;
    }

    public final ClassDefTable getInputClassDef() {
        return inputClassDef;
    }

    public final ClassDefTable getLookaheadClassDef() {
        return lookaheadClassDef;
    }

    public final SubroutineTable getSubRule(int i) {
        return subRules.get_Item(i);
    }

    @Override
    public void read(FontStreamReader reader) {
        // The four header offsets start two bytes past the subtable start, so the reader seeks
        // there unless it already stands at that position. offset is masked to its unsigned 32-bit
        // value.
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2L & 0xffffffffL)) {
            reader.seek((offset & 0xffffffffL) + 2L & 0xffffffffL);
        }

        int coverageOffset = reader.readUnsignedShort() & 0xffff;
        int backtrackClassDefOffset = reader.readUnsignedShort() & 0xffff;
        int inputClassDefOffset = reader.readUnsignedShort() & 0xffff;
        int lookaheadClassDefOffset = reader.readUnsignedShort() & 0xffff;
        ItemList<Integer> subRuleOffsets = readIntList(reader);
        // The coverage and input class definition are read for any offset, zero included; only
        // backtrack and lookahead are optional.
        coverage = TableBase2.readTable(new CoverageTable(offset & 0xffffffffL, coverageOffset), reader);
        if (backtrackClassDefOffset != 0) {
            backtrackClassDef = TableBase2.readTable(new ClassDefTable(offset & 0xffffffffL, backtrackClassDefOffset), reader);
        }

        inputClassDef = TableBase2.readTable(new ClassDefTable(offset & 0xffffffffL, inputClassDefOffset), reader);
        if (lookaheadClassDefOffset != 0) {
            lookaheadClassDef = TableBase2.readTable(new ClassDefTable(offset & 0xffffffffL, lookaheadClassDefOffset), reader);
        }

        for (int i = 0; i < subRuleOffsets.size(); i++) {
            int ruleOffset = subRuleOffsets.get_Item(i);
            // A zero offset still adds a null entry, so index i in subRules keeps matching entry i
            // of the offset list, which getSubRule relies on.
            if ((ruleOffset & 0xffff) == 0) {
                subRules.addItem(null);
            } else {
                // Sub rule tables get an absolute position: with offset 0x100 and a rule offset of
                // 0x20, the table is read at 0x120.
                subRules.addItem(TableBase2.readTable(new SubroutineTable((offset & 0xffffffffL) + (ruleOffset & 0xffff) & 0xffffffffL), reader));
            }
        }
    }
}
