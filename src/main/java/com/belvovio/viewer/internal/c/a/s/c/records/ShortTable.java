package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Group of three formatting records that are read, written and compared together.
 */
public class ShortTable {
    /**
     * The three records are fixed at construction and only their contents change.
     */
    private final TextPfExceptionRecord paragraphException;
    private final CompoundFileException compoundFile;
    private final FontMetricsBase fontMetrics;

    /**
     * Initializes a new instance of the {@link ShortTable} class.
     */
    public ShortTable() {
        paragraphException = new TextPfExceptionRecord();
        compoundFile = new CompoundFileException();
        fontMetrics = new FontMetricsBase();
    }

    /**
     * Gets the paragraph exception record.
     *
     * @return the paragraph exception record
     */
    public TextPfExceptionRecord getParagraphException() {
        return paragraphException;
    }

    /**
     * Gets the compound file exception record.
     *
     * @return the compound file exception record
     */
    public CompoundFileException getCompoundFile() {
        return compoundFile;
    }

    /**
     * Gets the font metrics base record.
     *
     * @return the font metrics base record
     */
    public FontMetricsBase getFontMetrics() {
        return fontMetrics;
    }

    void read(BinaryReader reader) {
        // Read and write use the same order. Reordering either side shifts every later field in
        // the stream.
        paragraphException.read(reader);
        compoundFile.read(reader);
        fontMetrics.read(reader);
    }

    void write(RecordWriter writer) {
        paragraphException.write(writer);
        compoundFile.write(writer);
        fontMetrics.write(writer);
    }

    int getSize() {
        // The size is the sum of the three parts. The compound file part uses getRecordSize while
        // the other two use getSize.
        return paragraphException.getSize() + compoundFile.getRecordSize() + fontMetrics.getSize();
    }

    /**
     * Checks whether all records match those of the given table.
     *
     * @param data the data
     * @return True if results match source.
     */
    public boolean matches(ShortTable data) {
        // Stops at the first record that differs. A null argument throws NullPointerException on
        // the first getter call.
        return paragraphException.matches(data.getParagraphException()) &&
                compoundFile.matches(data.getCompoundFile()) &&
                fontMetrics.matches(data.getFontMetrics());
    }
}
