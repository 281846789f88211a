package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.OutputWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Serialized as a size, then the header, then each entry, each position as column followed by row.
 */
public final class PathRecordTable {
    // *** Fields ***
    private GridPosition header;
    private GridPosition[] entries;

    /**
     * Calculates the total storage size occupied by the PathRecordTable.
     *
     * @return A {@link int} value representing the storage size.
     */
    public int computeSize() {
        int totalBytes = 0;

        if (header != null) {
            // 8 counts the two values (column, row) written per position. For example, a header
            // plus 3 entries gives 32. The size field itself is not counted.
            totalBytes += 8;
        }
        if (entries != null) {
            totalBytes += entries.length * 8;
        }

        return totalBytes;
    }

    /**
     * Gets the grid position of the bounding box.
     */
    public GridPosition getHeader() {
        return header;
    }

    /**
     * Sets the grid position of the bounding box.
     */
    public void setHeader(GridPosition value) {
        header = value;
    }

    /**
     * Sets the entries of the table.
     *
     * @param value An array of Grid Positions.
     */
    public void setEntries(GridPosition[] value) {
        // Stored as given. Every element must be non-null, or write fails partway through.
        entries = value;
    }

    /**
     * Writes the record to the stream.
     *
     * @param streamContainer The stream container to write to.
     */
    public void write(OutputWriter streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // The size goes first so readers know how many position bytes follow.
        streamContainer.write(ByteConverter2.toBytes(computeSize()));
        if (header != null) {
            streamContainer.write(ByteConverter2.toBytes(header.getColumn()));
            streamContainer.write(ByteConverter2.toBytes(header.getRow()));
        }

        if (entries != null) {
            for (GridPosition entry : entries) {
                streamContainer.write(ByteConverter2.toBytes(entry.getColumn()));
                streamContainer.write(ByteConverter2.toBytes(entry.getRow()));
            }
        }
    }
}
