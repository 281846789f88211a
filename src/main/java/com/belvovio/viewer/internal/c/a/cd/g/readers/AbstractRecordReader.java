/*
 * Reads a fixed three-float payload into a BasePrimitive, sometimes followed by one mode byte. On
 * finish it attaches the record to the current top layer before the base reset runs. Subclasses
 * supply createElement and decide, through hasTrailingByte, whether the extra byte is present.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.BasePrimitive;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Base implementation for shape-like primitive parsing.
 * Reads a triple of values.
 */
abstract class AbstractRecordReader extends BaseReader {
    /**
     * The value passed to readFloats, so each record consumes exactly three floats.
     */
    final int getPayloadSize() {
        return 3;
    }


    /**
     * The byte is read only when the state depth is at least 1170 as well; with the default false,
     * no byte is consumed at any depth.
     */
    protected boolean hasTrailingByte() {
        return false;
    }


    @Override
    public boolean parse(RenderState state, StyleElement element) {
        // A null state returns false here, whereas PointListReader throws in the same case.
        if (state == null) {
            return false;
        }
        BasePrimitive record = TypeHelper.castAs(element, BasePrimitive.class);
        if (record == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }

        try {
            record.setData(state.getColorSpace().readFloats(getPayloadSize()));
            if (state.getDepth() >= 1170 && hasTrailingByte()) {
                record.setMode(state.getColorSpace().readBytes(1)[0]);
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
        BasePrimitive record = TypeHelper.castAs(element, BasePrimitive.class);
        if (record == null) {
            return false;
        }

        // With no open layer the record is not attached anywhere, but the state is still reset.
        if (state.getLayers().size() > 0) {
            LayerNode layer = state.getLayers().peek();
            layer.getEffects().addItem(record);
        }

        return super.finishRecord(state, element);
    }
}
