/*
 * Reads a fixed-size block of raw data into a RawBlockRecord through the color-space reader's
 * readBlock. parse returns false for a null state, a wrong element type, a missing color-space
 * reader or a RuntimeException while reading. finishRecord is inherited unchanged.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.libs.vendor.cad.core.records4.RawBlockRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Raw block
/// </summary>
public class RawBlockReader extends BaseReader {
    /**
     * Block size in the unit that readBlock takes; it is 4 and is read only through
     * getBlockLength.
     */
    private int blockLength = 4;

    final int getBlockLength() {
        return blockLength;
    }

    @Override
    public StyleElement createElement() {
        return new RawBlockRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        RawBlockRecord record = TypeHelper.cast(element, RawBlockRecord.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            record.setData(state.getColorSpace().readBlock(getBlockLength()));

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
