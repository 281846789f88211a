package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.MissingGlyphException;

/// <summary>
/// This table defines an array of values for mark and base glyphs. The class value of a nonmark glyph is used as an index to select the appropriate field
/// in a base record. The class value of a mark glyph is used as an index to select the appropriate field in a Mark Record
/// </summary>
public class BaseArrayTable extends OpenTypeTable {
    /**
     * The expected base count, supplied by the caller; read rejects a table whose own count
     * differs.
     */
    private int coverageCount;
    private int classCount;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<BaseRecord> baseRecords = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<BaseRecord>();

    /// <summary>
    /// Creates and initializes the Base Array table.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="count">The Base Coverage Count for this array based upon the number of entries associated with the base array within the base coverage table.</param>
    /// <param name="classCount">The class count.</param>
    BaseArrayTable(long offset, int count, int classCount) {
        super(offset);
        this.coverageCount = count;
        this.classCount = classCount;
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        reader.setPosition(offset & 0xffffffffL);
        int baseCount = reader.readUnsignedShort() & 0xffff;
        // Base records must match coverage entries one to one.
        if (baseCount != coverageCount)
            throw new InvalidRenderException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.concat(new String[]{"incorrect format of BaseArray table, BaseCount = {0}",
                "differs from BaseCoverage count = {1} but must be the same"}), new Object[]{baseCount, coverageCount}));

        /// first read Anchor Table Offsets
        final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer>> baseAnchors = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer>>();
        // All baseCount * classCount offsets are read before any anchor table, because reading an
        // anchor moves the reader. For example, 2 bases and 3 classes give 6 offsets (12 bytes).
        for (int i = 0; i < baseCount; i++) {
            final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> anchors = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer>();
            for (int j = 0; j < classCount; j++) {
                int anchorOffset = reader.readUnsignedShort();
                anchors.addItem(anchorOffset);
                // A zero offset would point the anchor at the base array itself, so it is
                // rejected.
                if ((anchorOffset & 0xffff) == 0)
                    throw new MissingGlyphException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Zero Anchor table offset in BaseArray Table(offset={0})", new Object[]{offset}));
            }
            baseAnchors.addItem(anchors);
        }

        // Each record gets the same classCount, so the BaseRecord length check passes for lists
        // built above.
        for (int i = 0; i < baseCount; i++)
            baseRecords.addItem(new BaseRecord(offset & 0xffffffffL, classCount, baseAnchors.get_Item(i), reader));
    }
}
