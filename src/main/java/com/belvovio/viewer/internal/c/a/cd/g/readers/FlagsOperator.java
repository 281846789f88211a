/*
 * Reads a theme color reference into a ThemeColorStyle: an index of one to four bytes followed by
 * one float stored as alpha. Finishing the record is left to ChildLinkOperator.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ThemeColorStyle;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class FlagsOperator extends ChildLinkOperator {
    /**
     * Create hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new ThemeColorStyle();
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
        // A missing state is thrown as an error, while a wrong element type or a missing
        // color-space stream only returns false.
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }
        ThemeColorStyle record = TypeHelper.asType(element, ThemeColorStyle.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            // Each set high bit announces one more byte of the index.
            record.setIndex(state.getColorSpace().readBytes(1)[0] & 0xFF);
            // Example: bytes 0x85 then 0x02 give 0x85 first, and its 0x80 bit pulls in 0x02 to
            // make 0x0285. That value's 0x8000 bit is clear, so reading stops. Marker bits stay in
            // the stored index.
            if ((record.getIndex() & 0x80) != 0) {
                record.setIndex(record.getIndex() | ((state.getColorSpace().readBytes(1)[0] & 0xFF) << 8));
            }
            if ((record.getIndex() & 0x8000) != 0) {
                record.setIndex(record.getIndex() | ((state.getColorSpace().readBytes(1)[0] & 0xFF) << 16));
            }
            if ((record.getIndex() & 0x800000) != 0) {
                record.setIndex(record.getIndex() | ((state.getColorSpace().readBytes(1)[0] & 0xFF) << 24));
            }

            record.setAlpha(state.getColorSpace().readSingle());
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }
}
