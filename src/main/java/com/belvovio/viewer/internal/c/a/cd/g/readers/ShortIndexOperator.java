/*
 * Reads a NoteText record as an unsigned 16-bit length followed by a string of that length from
 * the state's color-space stream. Finishing is inherited from BaseReader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.NoteText;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class ShortIndexOperator extends BaseReader {
    /**
     * Create hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new NoteText();
    }

    /**
     * Parse hoops operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     * @return true if the operator was read.
     */
    @Override
    public boolean parse(RenderState state, StyleElement element) {
        // Here a null state returns false instead of throwing.
        if (state == null) {
            return false;
        }

        NoteText record = TypeHelper.asType(element, NoteText.class);
        if (record == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            int length = 0;
            length = state.getColorSpace().readUInt16();
            // The mask keeps the length within 0 to 65535. There is no escape to a longer 32-bit
            // length, so 0xFFFF is read as a plain length.
            record.setNote(state.getColorSpace().readString(length & 0xFFFF));
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }
}
