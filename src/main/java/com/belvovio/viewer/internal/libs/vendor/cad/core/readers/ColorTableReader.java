/*
 * Reads a color table as a count followed by four bytes per entry, then hands the finished record
 * to the style of the first layer in the render state. The count is stored in the stream only at
 * depth 1305 or above; below that, one entry is assumed. Reading failures surface as false from
 * parse, and finishRecord returns false when the state is null or the element is of another type.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.libs.vendor.cad.core.records4.ColorTableRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Color table
/// </summary>
public class ColorTableReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new ColorTableRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        ColorTableRecord record = TypeHelper.cast(element, ColorTableRecord.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            if (state.getDepth() >= 1305) {
                record.setCount(state.getColorSpace().readInt());
            } else {
                record.setCount(1);
            }

            // Four bytes per entry, so a count of 3 reads a 12-byte block.
            record.setData(state.getColorSpace().readBlock(4 * record.getCount()));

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

        ColorTableRecord record = TypeHelper.cast(element, ColorTableRecord.class);
        if (record == null) {
            return false;
        }

        // With no layers, no style is updated, but the record still goes on to the base
        // finishRecord.
        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().first()).getStyle().apply(record);
        }

        return super.finishRecord(state, element);
    }
}
