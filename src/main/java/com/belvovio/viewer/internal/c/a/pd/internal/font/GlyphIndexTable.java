package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NumberHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * Base for tables that map a glyph id to an int value. The map is ordered by the numeric value of
 * the glyph id.
 */
abstract class GlyphIndexTable extends OpenTypeTable {
    private Format1Reader format1Reader;
    private Format2Reader format2Reader;
    protected TreeMap<Paint2, Integer> indexMap;
    protected int format;
    /**
     * The ignore duplicates.
     */
    private boolean ignoreDuplicates;

    /**
     * Returns true if ignore duplicates.
     *
     * @return true if ignore duplicates.
     */
    boolean isIgnoreDuplicates() {
        return ignoreDuplicates;
    }

    /**
     * Set ignore duplicates.
     *
     * @param value true if ignore duplicates.
     */
    void setIgnoreDuplicates(boolean value) {
        ignoreDuplicates = value;
    }

    /**
     * Instantiates a new glyph index table.
     *
     * @param DataOffset the data offset.
     * @param length     the data length.
     * @param name       the table name.
     */
    GlyphIndexTable(long DataOffset, long length, String name) {
        super(DataOffset, length);
        initialize(name);
    }

    /**
     * Instantiates a new glyph index table.
     *
     * @param DataOffset the data offset.
     * @param name       the table name.
     */
    GlyphIndexTable(long DataOffset, String name) {
        super(DataOffset);
        initialize(name);
    }

    /**
     * Initialize.
     *
     * @param listName the list name.
     */
    private void initialize(final String listName) {
        // The list name is used only in the comparator's error message.
        indexMap = new TreeMap<Paint2, Integer>(new GlyphIdComparator(listName));
        // Starts with duplicates not ignored.
        setIgnoreDuplicates(false);
    }

    /**
     * Gets the table name.
     *
     * @return the table name.
     */
    protected abstract String getTableName();

    /**
     * Glyph id comparator class.
     */
    static class GlyphIdComparator implements Comparator {
        //The 'List' field name.
        private String listName;

        /**
         * Instantiates a new GlyphId comparator.
         *
         * @param listName the List field name.
         */
        public GlyphIdComparator(String listName) {
            this.listName = listName;
        }

        /**
         * Compares two glyph ids.
         *
         * @param x GlyphId instance.
         * @param y GlyphId instance.
         * @return -1,0 or 1 if x is smaller, equal or bigger than y.
         */
        public int compareGlyphIds(Paint2 x, Paint2 y) {
            LongObject left = x.getFillColor();
            LongObject right = y.getFillColor();
            // Every key must carry a non-null fill colour value, otherwise
            // IllegalArgumentException names the list. TreeMap compares even the first key with
            // itself, so a single bad id fails on insert too.
            if (left == null || right == null) {
                throw new IllegalArgumentException(StringHelper.format("Incorrect GlyphId instance in {0} list!",
                        new Object[]{listName}));
            }
            return NumberHelper.compare(left.getValue(), right.getValue());
        }

        @Override
        public int compare(Object o, Object o2) {
            return compareGlyphIds((Paint2) o, (Paint2) o2);
        }
    }

    /**
     * Adds the glyph index table entry.
     *
     * @param glyphId    the glyph id.
     * @param glyphIndex the glyph index.
     * @throws DuplicateGlyphException
     * @see #setIgnoreDuplicates(boolean)
     */
    protected void addEntry(Paint2 glyphId, int glyphIndex) {
        if (indexMap.containsKey(glyphId)) {
            if (!isIgnoreDuplicates()) {
                throw new DuplicateGlyphException(glyphId, getTableName(), (ArgumentException) null);
            }
            return;
        }
        try {
            indexMap.put(glyphId, glyphIndex);
        } catch (ArgumentException x) {
            if (!isIgnoreDuplicates()) {
                throw new DuplicateGlyphException(glyphId, getTableName(), x);
            }
        }
    }

    /**
     * Gets the index value of the given glyph id.
     *
     * @param glyphId the glyph id.
     * @return the glyph index value or -1 if glyph was not found.
     */
    protected int getValue(Paint2 glyphId) {
        // -1 marks a glyph that is not in the map; subclasses decide how to treat it.
        Integer glyphIndex = indexMap.get(glyphId);
        return (glyphIndex == null) ? -1 : glyphIndex;
    }

    /**
     * Reads the glyph index table.
     *
     * @param reader Font data reader.
     */
    @Override
    void read(FontDataReader reader) {
        // The first uint16 at the table offset is the format. Only 1 and 2 are accepted and any
        // other value throws FormatException. If no reader is set for the format, nothing is read
        // and the map stays empty.
        reader.seek(TypeHelper.toInt64(Long.valueOf(offset), 10));

        // Read format of table and call format reader
        format = TypeHelper.toInt32(reader.readUInt16(), 8);
        if (format == 1) {
            if (getFormat1Reader() != null) {
                getFormat1Reader().read(reader);
            }
        } else if (format == 2) {
            if (getFormat2Reader() != null) {
                getFormat2Reader().read(reader);
            }
        } else {
            throw new FormatException(StringHelper.format("Incorrect format number({0}) for table of type {1}",
                    new Object[]{TypeHelper.box(Integer.valueOf(format)), getTableName()}));
        }
    }

    Format1Reader getFormat1Reader() {
        return format1Reader;
    }

    void setFormat1Reader(Format1Reader value) {
        format1Reader = value;
    }

    Format2Reader getFormat2Reader() {
        return format2Reader;
    }

    void setFormat2Reader(Format2Reader value) {
        format2Reader = value;
    }

    /**
     * Provides format reader.
     */
    static abstract class Format1Reader extends AbstractResultTask {

        /**
         * Reads format data synchronously.
         *
         * @param reader Font data reader.
         */
        public abstract void read(FontDataReader reader);

        /**
         * Starts reading format data as a task.
         *
         * @param reader Font data reader.
         */
        public final AsyncResult createTask(final FontDataReader reader, ScheduledAction completedTask, Object state) {
            // Runs the same synchronous read on a task, which lets a format be parsed off the
            // calling thread.
            return TaskRunner.run(new TaskAction(this, completedTask, state) {
                @Override
                public void execute() {
                    Format1Reader.this.read(reader);
                }
            });
        }

        /**
         * Blocks on the result from createTask; failures are raised through
         * TaskRunner.waitAndThrow.
         */
        public final void start(AsyncResult iar) {
            TaskRunner.waitAndThrow(this, iar);
        }

    }

    /**
     * Provides format reader.
     */
    static abstract class Format2Reader extends AbstractResultTask {

        /**
         * Reads format data synchronously.
         *
         * @param reader Font data reader.
         */
        public abstract void read(FontDataReader reader);

        /**
         * Starts reading format data as a task.
         *
         * @param reader Font data reader.
         */
        public final AsyncResult createTask(final FontDataReader reader, ScheduledAction completedTask, Object state) {
            return TaskRunner.run(new TaskAction(this, completedTask, state) {
                @Override
                public void execute() {
                    Format2Reader.this.read(reader);
                }
            });
        }

        public final void start(AsyncResult iar) {
            TaskRunner.waitAndThrow(this, iar);
        }

    }
}
