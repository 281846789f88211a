/*
 * Reads a face name whose byte length comes either from a 16-bit prefix or, after an escape value,
 * from a 32-bit one, and decodes it with the default charset. On finishRecord the record becomes
 * the pen of the first layer. A null state makes parse throw BaseException; other failures,
 * including any RuntimeException while reading, return false.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.libs.vendor.cad.core.records4.FaceNameRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Face name
/// </summary>
public class FaceNameReader extends BaseReader {
    /**
     * Escape value: a 16-bit prefix equal to this means the real length follows as a 32-bit
     * integer.
     */
    private int defaultIndex = 0xffff;

    @Override
    public StyleElement createElement() {
        return new FaceNameRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }

        FaceNameRecord record = TypeHelper.cast(element, FaceNameRecord.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            int fontIndex = state.getColorSpace().readShort();

            int fontNameLength;

            // The mask reads the prefix as unsigned, so 0x0005 means five name bytes, while 0xffff
            // means a further int gives the length.
            if ((fontIndex & 0xffff) == defaultIndex) {
                fontNameLength = state.getColorSpace().readInt();
            } else {
                fontNameLength = fontIndex & 0xffff;
            }

            byte fontName[] = state.getColorSpace().readBytes(fontNameLength);

            record.setFaceName(Charsets.getDefault().decode(fontName));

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

        FaceNameRecord record = TypeHelper.cast(element, FaceNameRecord.class);
        if (record == null) {
            return false;
        }

        // Without layers the pen is left unset, but the record still goes to the base
        // finishRecord.
        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().first()).setPen(record);
        }

        return super.finishRecord(state, record);
    }
}
