/*
 * Reads a length-prefixed byte block, a 32-bit count followed by exactly that many bytes, and
 * stores both on the record. parse returns false when the state, its color-space reader or the
 * element type is unusable, or when reading throws a RuntimeException.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.libs.vendor.cad.core.records4.CountedBlockRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Counted block
/// </summary>
public class CountedBlockReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new CountedBlockRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        CountedBlockRecord record = TypeHelper.cast(element, CountedBlockRecord.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            record.setCount(state.getColorSpace().readInt());
            // The count read just before fixes the block size: a count of 0 gives an empty read
            // and a count of 8 reads eight bytes.
            record.setData(state.getColorSpace().readBytes(record.getCount()));

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * No layer or style receives this record; the method only reports success.
     */
    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        return true;
    }
}
