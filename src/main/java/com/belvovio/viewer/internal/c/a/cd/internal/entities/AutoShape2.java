package com.belvovio.viewer.internal.c.a.cd.internal.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Reads and writes a block table object with an object flag bit.
 */
public class AutoShape2 extends ItemCollection3 {
    /**
     * Initializes a new instance of the {@link AutoShape2} class.
     *
     * @param table  The block table to store the loaded data.
     * @param index  The index of the object.
     * @param header The drawing header.
     */
    public AutoShape2(CadBlockTableObject table, int index, DrawingHeader header) {
        super(table, index, header);
    }

    /**
     * Reads an object flag.
     */
    @Override
    protected void readFlag() {
        // The flag bit is consumed only to keep the position; its value is not kept.
        this.readBit();
    }

    /**
     * Writes an object flag.
     */
    @Override
    protected void writeFlag() {
        // A false bit stands in for the bit readFlag discards, keeping the layout.
        writer.writeBit(false);
    }
}
