/*
 * Reads the header of a positioning table, loads up to four subtables from its offsets, then
 * passes the reader to FontTable.initialize. After a fixed-point version it reads three 16-bit
 * offsets, an optional fourth and an optional fifth. Each nonzero offset yields one subtable
 * placed relative to this table's offset. A zero offset leaves the matching field null.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTable;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;

public class GposTable extends FontTable {

    /**
     * The major and minor version of the GPOS Table.
     */
    private float version;
    private ClassDefTable inputClassDef = null;
    private ClassDefTable backtrackClassDef = null;
    private MarkGlyphSetsTable valueTable = null;
    private MultipleSubstSubtable lookaheadClassDef = null;

    public GposTable(PathNode parent, long tag, long checkSum, long length) {
        super(parent, tag, checkSum, length);
    }

    @Override
    public void initialize(BinaryReader reader) {
        reader.setPosition(getOffset() & 0xffffffffL);
        version = reader.readFixed();
        int inputClassDefOffset = reader.readUnsignedShort();
        int lookaheadClassDefOffset = reader.readUnsignedShort();
        int markAttachClassDefOffset = reader.readUnsignedShort();

        // Offsets are compared as unsigned 16-bit values. Offsets 0x0a, 0, 0 make this true, so
        // markGlyphSetsDefOffset stays 0 and backtrackClassDef is never loaded.
        boolean hasMarkGlyphSets = (inputClassDefOffset & 0xffff) == 0x0a ||
                (lookaheadClassDefOffset & 0xffff) == 0x0a ||
                (markAttachClassDefOffset & 0xffff) == 0x0a;

        // the next offset is only read when none of the first three offsets equals 10
        int markGlyphSetsDefOffset = hasMarkGlyphSets ? 0 : reader.readUnsignedShort();

        // The fifth offset is read only when version compares equal to 1.2f. For any other version
        // it is 0 and valueTable stays null.
        int inFeatureVariationsOffset = version == 1.2f ? reader.readUnsignedShort() : 0;

        // The first offset fills inputClassDef, the fourth fills backtrackClassDef, the fifth
        // fills valueTable and the second fills lookaheadClassDef, each only when nonzero.
        if ((inputClassDefOffset & 0xffff) != 0) {
            ClassDefTable classDef = new ClassDefTable(getOffset() & 0xffffffffL, inputClassDefOffset & 0xffff);
            inputClassDef = OpenTypeTable.readTable(classDef, reader);
        }

        if ((markGlyphSetsDefOffset & 0xffff) != 0) {
            ClassDefTable classDef = new ClassDefTable(getOffset() & 0xffffffffL, markGlyphSetsDefOffset & 0xffff);
            backtrackClassDef = OpenTypeTable.readTable(classDef, reader);
        }

        if ((inFeatureVariationsOffset & 0xffff) != 0) {
            MarkGlyphSetsTable markSets = new MarkGlyphSetsTable(getOffset() & 0xffffffffL, inFeatureVariationsOffset & 0xffff);
            valueTable = OpenTypeTable.readTable(markSets, reader);
        }

        if ((lookaheadClassDefOffset & 0xffff) != 0) {
            MultipleSubstSubtable classDef = new MultipleSubstSubtable(getOffset() & 0xffffffffL, lookaheadClassDefOffset & 0xffff);
            lookaheadClassDef = OpenTypeTable.readTable(classDef, reader);
        }

        // FontTable.initialize runs only after every subtable here has been loaded.
        super.initialize(reader);
    }
}
