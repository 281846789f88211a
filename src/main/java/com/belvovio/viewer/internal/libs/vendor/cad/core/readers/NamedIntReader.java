/*
 * Reads an optional short name followed by two 32-bit integers and a one-byte flag. A null state
 * throws BaseException; a wrong element type, a missing color-space reader or a RuntimeException
 * while reading makes parse return false. finishRecord is inherited unchanged.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.libs.vendor.cad.core.records4.NamedIntRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// NamedIntRecord
/// </summary>
public class NamedIntReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new NamedIntRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }

        NamedIntRecord record = TypeHelper.cast(element, NamedIntRecord.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            int keyLen = state.getColorSpace().readBytes(1)[0] & 0xff;
            // The name length is one unsigned byte, from 0 to 255; a length of 0 skips the read
            // and leaves the record's name as it was.
            if (keyLen > 0) {
                record.setName(state.getColorSpace().readString(keyLen));
            }

            record.setX(state.getColorSpace().readInt());
            record.setY(state.getColorSpace().readInt());

            record.setFlag(state.getColorSpace().readBytes(1)[0]);

            return true;

        } catch (RuntimeException e) {
            return false;
        }

    }
}
