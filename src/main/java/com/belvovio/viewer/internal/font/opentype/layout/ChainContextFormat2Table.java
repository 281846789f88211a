/*
 * Parses a subtable that holds one coverage table, three class definitions and a list of class
 * rule sets. read skips the 2-byte format field and reads four 16-bit offsets and a list of
 * rule-set offsets. It then loads each referenced table and stores it in the protected fields.
 * Coverage and the input class definition are always loaded; the backtrack and lookahead
 * definitions are loaded only when their offset is nonzero.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ChainContextFormat2Table extends NamedFeature {
    protected CoverageTable coverage;
    protected ClassDefTable backtrackClassDef;
    protected ClassDefTable inputClassDef;
    protected ClassDefTable lookaheadClassDef;
    protected ItemList<ClassSetList> classRuleSets;

    ChainContextFormat2Table(long offset, int startGlyph) {
        super(offset, startGlyph);
        // Backtrack and lookahead stay null unless read finds a nonzero offset for them.
        this.backtrackClassDef = null;
        this.lookaheadClassDef = null;
        this.classRuleSets = new ItemList<>();
    }

    @Override
    String getTag() {
        return "Chain context positioning Format 2";
    }

    @Override
    void read(BinaryReader input) {
        // The reader moves two bytes past the subtable start, past the format field, unless it is
        // already there. The sum is masked to an unsigned 32-bit position, so offset 0x100 gives
        // 0x102.
        if (input.getPosition() != ((offset & 0xffffffffL) + 2L & 0xffffffffL)) {
            input.setPosition((offset & 0xffffffffL) + 2L & 0xffffffffL);
        }

        int covarageOffset = input.readUnsignedShort() & '\uffff';
        int backtrackClassDefOffset = input.readUnsignedShort() & '\uffff';
        int inputClassDefOffset = input.readUnsignedShort() & '\uffff';
        int lookahedClassDefOffset = input.readUnsignedShort() & '\uffff';
        // All header fields, the rule-set offsets included, are read before the first table is
        // loaded.
        ItemList<Integer> offsets = this.readIntList(input);
        this.coverage = this.readTable(new CoverageTable(this.offset & 4294967295L, covarageOffset), input);
        if (backtrackClassDefOffset != 0) {
            this.backtrackClassDef = this.readTable(new ClassDefTable(this.offset & 4294967295L, backtrackClassDefOffset), input);
        }

        this.inputClassDef = this.readTable(new ClassDefTable(this.offset & 4294967295L, inputClassDefOffset), input);
        if (lookahedClassDefOffset != 0) {
            this.lookaheadClassDef = this.readTable(new ClassDefTable(this.offset & 4294967295L, lookahedClassDefOffset), input);
        }

        for(int i = 0; i < offsets.size(); ++i) {
            int o = offsets.get_Item(i);
            // A zero offset adds a null entry instead of being skipped, so entry i still lines up
            // with offset i. Offsets [0x40, 0, 0x60] give [set, null, set].
            if ((o & '\uffff') == 0) {
                this.classRuleSets.addItem(null);
            } else {
                // Unlike the coverage and class tables, the rule set gets one absolute position:
                // the subtable offset plus the 16-bit relative offset, masked to 32 bits.
                ClassSetList crs = new ClassSetList((this.offset & 4294967295L) + (o & '\uffff') & 4294967295L);
                this.classRuleSets.addItem(this.readTable(crs, input));
            }
        }

    }
}
