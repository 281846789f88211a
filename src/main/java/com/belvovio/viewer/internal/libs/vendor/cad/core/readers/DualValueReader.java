/*
 * Reads two small values, each starting as one unsigned byte, and widens them when flag bits in
 * the first value are set; finishRecord then sets the record as the brush of the first layer. A
 * null state makes parse throw BaseException rather than return false. A wrong element type, a
 * missing color-space reader or a RuntimeException while reading gives false. finishRecord returns
 * false only for a null state or a wrong element type.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.libs.vendor.cad.core.records4.DualValueRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Dual value record
/// </summary>
public class DualValueReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new DualValueRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }

        DualValueRecord record = TypeHelper.cast(element, DualValueRecord.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            record.setFirst(state.getColorSpace().readBytes(1)[0] & 0xff);
            record.setSecond(state.getColorSpace().readBytes(1)[0] & 0xff);

            // Bit 0x80 of the first byte signals that a 16-bit value follows; after masking, only
            // its low byte lands in bits 8 to 15. For example, first = 0x81 and a short of 0x0002
            // gives 0x0281.
            if ((record.getFirst() & 0x80) != 0) {
                record.setFirst(record.getFirst() | ((state.getColorSpace().readShort() & 0xffff) << 8 & 0xffff));
            }

            // The second value is widened on the same flag of the first value, so when that bit is
            // set each of these two steps consumes its own short from the stream.
            if ((record.getFirst() & 0x80) != 0) {
                record.setSecond(record.getSecond() | ((state.getColorSpace().readShort() & 0xffff) << 8 & 0xffff));
            }

            if ((record.getFirst() & 0x800000) != 0) {
                record.setFirst(record.getFirst() | ((state.getColorSpace().readBytes(1)[0] & 0xff) << 24 & 0xff));
            }

            if ((record.getFirst() & 0x800000) != 0) {
                record.setSecond(record.getSecond() | ((state.getColorSpace().readBytes(1)[0] & 0xff) << 24 & 0xff));
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }

    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        DualValueRecord record = TypeHelper.cast(element, DualValueRecord.class);
        if (record == null) {
            return false;
        }

        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().first()).setBrush(record);
        }

        return super.finishRecord(state, record);
    }
}
