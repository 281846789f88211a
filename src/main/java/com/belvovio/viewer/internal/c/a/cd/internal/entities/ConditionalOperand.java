package com.belvovio.viewer.internal.c.a.cd.internal.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Reads and writes a block table object with an extra flag bit.
 */
public class ConditionalOperand extends PairOperandsB {
    /**
     * Initializes a new instance of the {@link ConditionalOperand} class.
     *
     * @param table  The block table to store the loaded data.
     * @param index  The index of the object.
     * @param header The drawing header.
     */
    public ConditionalOperand(CadBlockTableObject table, int index, DrawingHeader header) {
        super(table, index, header);
    }

    /**
     * Reads an extra flag.
     */
    @Override
    protected void readExtraFlag() {
        // This bit is read and dropped. Together with the inherited readFlag, two single bits are
        // consumed between the two readCommon calls.
        this.readBit();
    }
}
