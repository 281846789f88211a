package com.belvovio.viewer.internal.c.a.cd.internal.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Reads and writes a block table object with an object count.
 */
public class Bounds extends Countable {
    /**
     * Initializes a new instance of the {@link Bounds} class.
     *
     * @param table  The block table to store the loaded data.
     * @param index  The index of the object.
     * @param header The drawing header.
     */
    public Bounds(CadBlockTableObject table, int index, DrawingHeader header) {
        super(table, index, header);
    }

    /**
     * Reads the object count.
     */
    @Override
    protected void readCount() {
        // The count is read and dropped, and not kept in the table.
        readInt();
    }

    /**
     * Writes the object count.
     */
    @Override
    protected void writeCount() {
        // The count is always written as zero, whatever was read.
        writer.writeBitLong(0L);
    }
}
