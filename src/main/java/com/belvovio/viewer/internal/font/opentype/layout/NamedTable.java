package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Class NamedTable.
/// </summary>
public abstract class NamedTable extends OpenTypeTable {
    /**
     * Set once at construction and never changed.
     */
    protected final String tag;

    /// <summary>
    /// Creates and initializes a named table.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="tag">The tag.</param>
    NamedTable(long offset, String tag) {
        // Uses the single-argument constructor, so a zero offset is not rejected here.
        super(offset);
        this.tag = tag;
    }

    /// <summary>
    /// Gets the tag.
    /// </summary>
    /// <value>The tag.</value>
    public final String getTag() {
        return tag;
    }
}
