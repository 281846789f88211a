/*
 * Reads a list of subtables from a font stream at a stored offset and keeps them in read order for
 * lookup by index. Reading first collects a count and that many pairs of 16-bit values, then reads
 * one subtable per pair at the table offset plus the pair's second value. Until read runs, the
 * list is empty and getCount returns 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/// <summary>
/// A font table holding a list of subtables.
/// </summary>

public class SubtableIndex extends TableBase2
{
    // ************************************************
    // * Fields
    // ************************************************
    private ItemList<IndexedEntry> subtables;

    // ************************************************
    // * Properties
    // ************************************************

    /// <summary>
    /// Gets the number of subtables.
    /// </summary>

    public final int getCount()
    {
        return this.subtables.size();
    }

    public final IndexedEntry getSubtable(int index)
    {
        return this.subtables.get_Item(index);
    }

    // ************************************************
    // * Constructors
    // ************************************************

    public SubtableIndex(long offset)
    {
        super(offset);
        this.subtables = new ItemList<IndexedEntry>();
    }

    // ************************************************
    // * Methods
    // ************************************************
	@Override
    public void read(FontStreamReader reader)
    {
        // The offset is treated as an unsigned 32-bit value before seeking.
        reader.seek((long)this.offset & 0xFFFFFFFFL);

        int dubletCount = reader.readUnsignedShort();
        ItemList<OffsetPair> dublets = new ItemList<OffsetPair>();

        int j;
        for (j = 0; j < (dubletCount & 0xFFFF); j++)
        {
            int platformID = reader.readUnsignedShort();
            int specificID = reader.readUnsignedShort();
            dublets.addItem(new OffsetPair(platformID, specificID));
        }

        // All pairs are collected before any subtable is read, so the pair list stays intact even
        // if a subtable read moves the reader.
        for (j = 0; j < dublets.size(); j++)
        {
            // Each subtable offset is relative to this table; for example a table offset of 0x100
            // and a pair value of 0x20 give 0x120, and the pair's first value is kept alongside
            // the subtable.
            this.subtables.addItem(new IndexedEntry(dublets.get_Item(j).glyphId & 0xFFFF,
                    TableBase2.readTable(new AnchorTable(((long)this.offset & 0xFFFFFFFFL) + (long)(dublets.get_Item(j).offset & 0xFFFF) & 0xFFFFFFFFL), reader)));
        }
    }

    // ************************************************
    // * Embedded classes
    // ************************************************

    /// <summary>
    /// The pair of the id and the offset of a subtable.
    /// </summary>

    private static class OffsetPair
    {

        public int glyphId = 0;

        public int offset = 0;

        public OffsetPair(int glyphId, int offset)
        {
            this.glyphId = glyphId;
            this.offset = offset;
        }
    }
}
