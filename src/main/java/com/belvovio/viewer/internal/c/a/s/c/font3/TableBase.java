package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.engine.shared.collections.generic.ItemList;

/**
 Base for font tables with a list of subtable entries.
 */
public abstract class TableBase {
    /**
     Table offset.
     */
    protected long offset;
    /**
     Number of entries.
     */
    protected int count;
    /**
     Flags.
     */
    protected FontFlags version;
    /**
     Limit
     */
    protected int limit;
    /**
     Subtables
     */
    protected ItemList<OpenTypeTable> subtables = new ItemList<OpenTypeTable>();

    /**
     Initializes a new instance of the {@link TableBase} class.
     */
    protected TableBase() {
    }

    /**
     Gets the number of entries.
     @return Number of entries.
     */
    public final int getCount() {
        return count;
    }

    /**
     Gets the version flags.
     @return
     Version.
     */
    public final FontFlags getVersion() {
        return version;
    }

    /**
     Gets the limit.
     @return
     Limit.
     */
    public final int getFlags() {
        return limit;
    }

    /**
     Gets the subtables.
     @return
     Subtables.
     */
    public final ItemList<OpenTypeTable> getSubtables() {
        return subtables;
    }

    /**
     Loads the table.
     @param tableOffset
     The offset.
     @param reader
     The font stream reader.
     */
    public final void load(long tableOffset, FontStreamReader reader) {
        // Save offset
        offset = tableOffset & 0xffffffffL;
        // Position reader to the start of the table
        reader.seek(offset);
        count = reader.readUnsignedShort();
        version = new FontFlags(reader.readUnsignedShort());
        ItemList<Integer> entries = TableBase2.readIntList(reader);
        // 0xFFFF is the default limit when the version flags carry no limit field.
        limit = version.isFlag16Set() ? reader.readUnsignedShort() : 0xFFFF;
        // Runs last, so subclasses see count, version and limit already set and the reader past
        // the header.
        loadEntries(entries, reader);
    }

    /**
     Loads the table entries.
     @param entries
     Entries.
     @param reader
     FontStreamReader.
     */
    public abstract void loadEntries(ItemList<Integer> entries, FontStreamReader reader);

    /**
     Loads the table.
     @param table
     Table for the loading.
     @param reader
     FontStreamReader.
     @throws FontFormatException2
     If the table offset is zero.
     */
    public static <T extends OpenTypeTable> T loadTable(T table, FontStreamReader reader) {
        // A zero offset marks an absent table, so it is rejected instead of read from the start of
        // the stream.
        if ((table.getOffset() & 0xffffffffL) == 0L) {
            // Zero offset indicates that table is null
            throw new FontFormatException2("Trying to load table with zero offset");
        }
        table.read(reader);
        // Returns the same instance, so callers can load and assign in one expression.
        return table;
    }
}
