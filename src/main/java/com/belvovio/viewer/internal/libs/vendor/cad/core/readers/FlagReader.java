/*
 * Reads a single 32-bit flag word into a FlagRecord. When the record is finished, finishRecord
 * applies it to the style of the first layer before delegating to the base finishRecord. parse
 * gives false for a null state, a wrong element type, a missing color-space reader or a
 * RuntimeException while reading.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.libs.vendor.cad.core.records4.FlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Flags
/// </summary>
public class FlagReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new FlagRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        FlagRecord record = TypeHelper.cast(element, FlagRecord.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            record.setFlags(state.getColorSpace().readInt());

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

        FlagRecord record = TypeHelper.cast(element, FlagRecord.class);
        if (record == null) {
            return false;
        }

        // An empty layer collection skips the style update without failing the record.
        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().first()).getStyle().apply(record);
        }

        return super.finishRecord(state, record);
    }
}
