package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;

/// <summary>
/// Base class for all OpenType Tables.
/// </summary>
public abstract class OpenTypeTable {
    /**
     * Always held as an unsigned 32-bit value inside a long.
     */
    protected long offset;        //offset calculated from start of the file to the first byte of this table

    /// <summary>
    /// Creates and initializes the table.
    /// </summary>
    /// <param name="offset">The offset.</param>
    protected OpenTypeTable(long offset) {
        this.offset = offset & 0xffffffffL;
    }

    /// <summary>
    /// Creates and initializes the table.
    /// </summary>
    /// <param name="parentOffset">The parent table's offset.</param>
    /// <param name="offset">This tables offset.</param>
    protected OpenTypeTable(long parentOffset, long offset) {
        // A relative offset of zero would place the child on its parent, so it is rejected.
        if(offset == 0)
        throw new InvalidRenderException("Trying to load table with zero offset");

        // Addition is done before masking, so a sum past 32 bits wraps. For example, 0x1000 + 0x24
        // gives 0x1024.
        this.offset = parentOffset + offset & 0xffffffffL;
    }

    /// <summary>
    /// Gets the offset.
    /// </summary>
    /// <value>The offset.</value>
    public final long getOffset() {
        return offset;
    }

    /// <summary>
    /// Gets a table at this table's offset.
    /// </summary>
    /// <param name="reader">The reader.</param>
    abstract void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader);

    /// <summary>
    /// Reads the tag and offset values for this table.
    /// </summary>
    /// <param name="count">The count.</param>
    /// <param name="reader">The reader.</param>
    /// <returns>Dictionary of tags and offsets.</returns>
    static com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, Long> readTagOffsets(int count, com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, Long> list = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, Long>();
        for (int i = 0; i < count; i++) {
            // Each record is a 4-character tag followed by an unsigned 16-bit offset.
            list.addItem(reader.readString(4), (long) (reader.readUnsignedShort() & 0xffff));
        }
        return list;
    }

    /// <summary>
    /// Reads a count followed by that many values.
    /// </summary>
    static com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> readIntList(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        // Consumes 2 + 2 * count bytes; a count of zero returns an empty list.
        int count = reader.readUnsignedShort();
        final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> list = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer>(count & 0xffff);
        for (int i = 0; i < (count & 0xffff); i++) {
            list.addItem(reader.readUnsignedShort());
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static <T extends OpenTypeTable> T readTable(T table, com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        // Checks the absolute offset, which catches tables built with the single-argument
        // constructor.
        if((table.getOffset() & 0xffffffffL) == 0)
        throw new com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException("Trying to load table with zero offset");
        // read is expected to set its own position, so the reader's position when this is called
        // does not matter.
        table.read(reader);
        return (T) table;
    }
}
