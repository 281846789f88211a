/*
 * Reads a gradient record made of a count, that many coordinate triples and a mode byte. When the
 * record is finished, it installs the record as the matrix of the style of the first entry in the
 * state's layers.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.GradientData;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TripleReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new GradientData();
    }

    @Override
    public boolean parse(RenderState hoops, StyleElement element) {
        if (hoops == null) {
            return false;
        }
        final GradientData record = TypeHelper.as(element, GradientData.class);
        if (record == null) {
            return false;
        }
        if (hoops.getColorSpace() == null) {
            return false;
        }
        try {
            // count, then three floats per entry, then a mode byte
            record.setCount(hoops.getColorSpace().readByte());
            // The count must be read first because it sizes this call: a count of 2 reads 6
            // floats.
            record.setCoords(hoops.getColorSpace().readFloats(record.getCount() * 3));
            record.setMode(hoops.getColorSpace().readBytes(1)[0]);
            return true;
        } catch (final RuntimeException ex) {
            // A read failure returns false, and any count or coordinates already set stay in the
            // record.
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState hoops, StyleElement element) {
        if (hoops == null) {
            return false;
        }
        final GradientData begin = TypeHelper.as(element, GradientData.class);
        if (begin == null) {
            return false;
        }
        // With no layers the record is not installed anywhere, but the base finishRecord still
        // runs and its result is returned.
        if (hoops.getLayers().size() > 0) {
            ((LayerNode) hoops.getLayers().first()).getStyle().setMatrix(begin);
        }
        return super.finishRecord(hoops, element);
    }
}
