package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;

/// <summary>
/// Contains a list of anchor offsets for each mark class.
/// </summary>
public class BaseRecord {
    /**
     * Must equal the length of the anchor offset list passed to the constructor.
     */
    private int classCount;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<AnchorTable> anchors = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<AnchorTable>();
    private long offset;

    /// <summary>
    /// Creates and initializes a Base Record.
    /// </summary>
    /// <param name="baseArrayOffset">The offset of the start of the base array table.</param>
    /// <param name="classCount">The class count.</param>
    /// <param name="anchorOffsets">An array of anchor offsets.</param>
    /// <param name="reader">The Binary Reader.</param>
    /// <exception cref="InvalidRenderException">array of anchor offsets has incorrect length</exception>
    BaseRecord(long baseArrayOffset, int classCount, com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> anchorOffsets, com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        this.classCount = classCount;
        // Rejects a length mismatch before any anchor is read.
        if (classCount != anchorOffsets.size())
            throw new InvalidRenderException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.concat(new String[]{"array of anchor offsets has incorrect length = {0} ", "when ClassCount for this array = {1}"}),
                new Object[]{anchorOffsets.size(), classCount}));
        this.offset = baseArrayOffset & 0xffffffffL;
        for (int i = 0; i < classCount; i++) {
            // Anchor offsets are relative to the base array start, not to this record. This sum is
            // not masked to 32 bits.
            anchors.addItem(OpenTypeTable.readTable(new AnchorTable(baseArrayOffset + (anchorOffsets.get_Item(i).intValue() & 0xffff)), reader));
        }
    }
}
