/*
 * Reads a header record as two 3-byte values, a flags byte and up to three floats chosen by flag
 * bits. finishRecord passes the record to the first layer's style through applyHeaderRecord when a
 * layer exists, then defers to the base class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.model.RenderState;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.records.HeaderRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class HeaderRecordParser extends BaseReader {
    final long getFirstFieldSize() {
        return 3;
    }

    final long getSecondFieldSize() {
        return 3;
    }

    @Override
    public StyleElement createElement() {
        return new HeaderRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement newElement) {
        if (state == null) {
            return false;
        }
        HeaderRecord record = TypeHelper.castTo(newElement, HeaderRecord.class);
        if (record == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try
        {
            // Both sizes are 3, so each field takes three bytes and the crossed getters read the
            // same widths.
            record.setFirstField(state.getColorSpace().readValue((int)getSecondFieldSize()));
            record.setSecondField(state.getColorSpace().readValue((int)getFirstFieldSize()));
            record.setFlags(state.getColorSpace().readBytes(1)[0]);
            // Either bit 0 or bit 1 brings extraA, bits 2 or 3 bring extraB and bit 5 brings
            // extraC, while bits 4, 6 and 7 read nothing. Example: flags 0x21 reads extraA, then
            // extraC.
            if ((record.getFlags() & 3) != 0) {
                record.setExtraA(state.getColorSpace().readFloat());
            }
            if ((record.getFlags() & 12) != 0) {
                record.setExtraB(state.getColorSpace().readFloat());
            }
            if ((record.getFlags() & 32) != 0) {
                record.setExtraC(state.getColorSpace().readFloat());
            }


            return true;
        }
        catch (RuntimeException e)
        {
            // Any RuntimeException while reading gives false, leaving earlier fields set.
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement record) {
        if (state == null) {
            return false;
        }
        HeaderRecord data = TypeHelper.castTo(record, HeaderRecord.class);
        if (data == null) {
            return false;
        }
        if (state.getLayers().size() > 0) {
            state.getLayers().first().getStyle().applyHeaderRecord(data);
        }
        return super.finishRecord(state, data);
    }
}
