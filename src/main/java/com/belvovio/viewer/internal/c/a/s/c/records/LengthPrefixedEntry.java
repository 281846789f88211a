package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Represents a structure that contains the number of entries in the sequence.
 */
public class LengthPrefixedEntry
{
    private long count;
    private TextCharacterProperties entries;

    /**
     * Initializes a new instance of the {@link LengthPrefixedEntry} class.
     */
    public LengthPrefixedEntry()
    {
        // Entries start empty rather than null, so getSize and writeEntries work before any read.
        this.entries = new TextCharacterProperties();
    }

    /**
     * Gets number of contained entries.
     * This the 32-bit unsigned internal value.
     *
     * @return the number of contained entries.
     */
    public final long getCount()
    {
        return this.count;
    }

    /**
     * Sets number of contained entries.
     *
     * @param value the number of contained entries
     */
    public final void setCount(long value)
    {
        this.count = value;
    }

    /**
     * Gets the entries structure.
     *
     * @return the entries structure.
     */
    public final TextCharacterProperties getEntries()
    {
        return this.entries;
    }

    /**
     * Sets the entries structure.
     *
     * @param value the entries structure.
     */
    public final void setEntries(TextCharacterProperties value)
    {
        this.entries = value;
    }

    /**
     * Reads the object data from the <see cref="BinaryReader"/> bounded to the record base length.
     *
     * @param reader       the reader
     * @param recordLength Length of the record.
     */
    final void readBounded(BinaryReader reader, int recordLength)
    {
        // The count is unsigned 32-bit and is kept in a long.
        this.count = reader.readUInt32();
        this.entries = new TextCharacterProperties(); // initialize structure.

        // Possibly, contains less entries then declared (bounded on real data).
        if ((this.count & 0xFFFFFFFFL) > recordLength)
        {
            // A count above the record length is clamped to it (500 with length 12 becomes 12).
            // The reader then steps back 4 bytes, leaving the count bytes unread and the entries
            // empty.
            this.count = (long) recordLength & 0xFFFFFFFFL;
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 4);
        } else
        {
            // Entries are read only when the count fits within the record length.
            this.entries.read(reader);
        }
    }

    /**
     * Writes the count and the entries structure.
     * Current object is not wrapped in any atom record.
     *
     * @param writer the writer
     */
    final void writeEntries(RecordWriter writer)
    {
        // Only the low 32 bits of count are written.
        writer.writeUInt32(this.count & 0xFFFFFFFFL);
        this.entries.write(writer);
    }

    /**
     * @return size of object as record entry.
     */
    final int getSize()
    {
        // 4 count bytes plus the entries' own size; the count value does not affect the result.
        return 4 + this.entries.getRecordSize();
    }

    /**
     * Indicates whether this instance and a other list of entries are the same.
     *
     * @param other the other list of entries to compare
     * @return {@code true} if the current object is equal to the other parameter; otherwise, {@code false}.
     */
    final boolean hasSameEntries(LengthPrefixedEntry other)
    {
        // Compares the entries only and ignores count; other must not be null.
        return this.entries.sameAs(other.entries);
    }
}
