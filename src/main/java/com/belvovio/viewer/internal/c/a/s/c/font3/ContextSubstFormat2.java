/*
 * Reads a class-based contextual substitution subtable (format 2) from a font stream. The read
 * method takes the coverage and class-definition offsets, then the rule-set list, then loads both
 * tables relative to the subtable start. All fields stay null until read runs.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ContextSubstFormat2 extends OpenTypeTable {
    public String getFormatName() {
        return "Context substitution Format2";
    }

    private CoverageTable coverage;
    private ClassDefTable classDef;
    private ItemList<RuleTableList<ClassSequenceTable>> ruleSets;

    public final CoverageTable getCoverage() {
        return coverage;
    }


    public final ClassDefTable getClassDef() {
        return classDef;
    }


    public final RuleTableList<ClassSequenceTable> getRuleSet(int index) {
        return ruleSets.get_Item(index);
    }

    public ContextSubstFormat2(long offset, int length) {
        super(offset, length);
    }

    @Override
    public void read(FontStreamReader reader) {
        // The data starts 2 bytes past the subtable start, after the format field, so the reader
        // seeks there unless it is already in place.
        if (reader.getPosition() != (((offset & 0xffffffffL) + (2)) & 0xffffffffL)) {
            reader.seek(((offset & 0xffffffffL) + (2)) & 0xffffffffL);
        }
        int coverageOffset = reader.readUnsignedShort() & 0xffff;
        int classDefOffset = reader.readUnsignedShort() & 0xffff;

        // The rule-set list is read after the two offsets and before the coverage and class
        // tables.
        ruleSets = RuleTableList.readList(ClassSequenceTable.class, offset & 0xffffffffL, reader, true);
        this.coverage = readTable(new CoverageTable(offset & 0xffffffffL, coverageOffset), reader);
        this.classDef = readTable(new ClassDefTable(offset & 0xffffffffL, classDefOffset), reader);
    }
}
