package com.belvovio.viewer.internal.c.a.s.c.font3;

/// <summary>
/// Represents the table with the count property.
/// </summary>
public abstract class OpenTypeTable extends TableBase2 {
    protected int count;

    /**
     * The record count is stored as given; nothing here checks it against the data.
     */
    public OpenTypeTable(long offset, int count) {
        super(offset);
        this.count = count;
    }

    /// <summary>
    /// Gets number of the table records.
    /// </summary>
    public final int getCount() {
        return count;
    }
}
