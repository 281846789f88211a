package com.belvovio.viewer.internal.c.a.s.c.font3;

/// <summary>
/// The header of the table directory entry contained in table of tables.
/// </summary>

public class TableRecordEntry extends TableBase3
{
    // ************************************************
    // * Fields
    // ************************************************

    /// <summary>
    /// The instance of parsed table.
    /// </summary>
    private IndexEntry targetTable;

    // ************************************************
    // * Properties
    // ************************************************

    /// <summary>
    /// Gets the table, was read from the table of tables.
    /// </summary>

    public final IndexEntry getTargetTable()
    {
        // The first call may read from the stream, because loading is forced before the field is
        // returned.
        this.ensureLoaded();
        return this.targetTable;
    }

    // ************************************************
    // * Constructors
    // ************************************************

    /// <summary>
    /// Initializes a new instance of the <see cref="TableRecordEntry"/> class.
    /// </summary>
    /// <param name="node">The node.</param>
    /// <param name="offset">The offset in the file of table directory table.</param>
    /// <param name="length">The length.</param>
    /// <param name="checkSum">The check sum.</param>

    public TableRecordEntry(GlyphNode node, long offset, long length, long checkSum)
    {
        super(node, offset, length, checkSum);
    }

    // ************************************************
    // * Methods
    // ************************************************

    /// <summary>
    /// Reads the specified table meta information from the stream.
    /// </summary>
    /// <param name="reader">The reader.</param>

    @Override
    public void read(FontStreamReader reader)
    {
        super.read(reader);
    }

    /// <summary>
    /// Reads the target table from the specified stream.
    /// </summary>
    /// <param name="reader">The reader.</param>

    @Override
    public void readTarget(FontStreamReader reader)
    {
        // The base implementation runs first; the seek below then sets the stream position.
        super.readTarget(reader);

        // The offset is masked to an unsigned 32-bit value, so a stored 0xFFFFFFF0 becomes
        // 4294967280 instead of a negative position.
        reader.seek((long)this.getOffset() & 0xFFFFFFFFL);
        // The target is the table already held by the node, not a newly parsed one. It must be an
        // IndexEntry, or the cast throws.
        this.targetTable = (IndexEntry)this.getNode().getTable().getValue();
        // The target table records the same unsigned offset the stream was moved to.
        this.targetTable.setOffset((long)this.getOffset() & 0xFFFFFFFFL);
    }
}
