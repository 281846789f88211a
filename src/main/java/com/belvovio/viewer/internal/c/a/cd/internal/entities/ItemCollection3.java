package com.belvovio.viewer.internal.c.a.cd.internal.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Reads and writes a block table object.
 */
public class ItemCollection3 extends Countable {
    /**
     * Initializes a new instance of the {@link ItemCollection3} class.
     *
     * @param table  The block table to store the loaded data.
     * @param index  The index of the object.
     * @param header The drawing header.
     */
    public ItemCollection3(CadBlockTableObject table, int index, DrawingHeader header) {
        // Adds nothing to Countable, so there is no count, object flag or extra flag.
        super(table, index, header);
    }
}
