/*
 * Reads a level byte into a counter record. When that record is finished, it moves the matching
 * sub-layer out of the state's sub-layers and into the children of the first entry of the state's
 * layers. finishRecord matches on the level that parse stored, so parse must have run on the same
 * element first. Each successful parse also raises the state's height by one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.CounterRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CounterReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new CounterRecord();
    }

    @Override
    public boolean parse(RenderState hoops, StyleElement element) {
        if (hoops == null) {
            return false;
        }
        final CounterRecord record = TypeHelper.as(element, CounterRecord.class);
        if (record == null) {
            return false;
        }
        if (hoops.getColorSpace() == null) {
            return false;
        }
        try {
            record.setLevel(hoops.getColorSpace().readByte());
            // Height is raised only after the level byte has been read, so a failed read leaves it
            // unchanged.
            hoops.setHeight(hoops.getHeight() + 1);
            return true;
        } catch (final RuntimeException ex) {
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState hoops, StyleElement element) {
        if (hoops == null) {
            return false;
        }
        final CounterRecord end = TypeHelper.as(element, CounterRecord.class);
        if (end == null) {
            return false;
        }
        // last sub-layer whose level matches the record's level
        LayerNode begin = null;
        Iterator iterator = hoops.getSubLayers().iterator();
        try {
            // The loop does not stop at the first match: with sub-layer levels 1, 2, 1 and a
            // record level of 1, the third layer is chosen.
            while (iterator.hasNext()) {
                LayerNode layer = (LayerNode) iterator.next();
                if (layer.getLevel() != end.getLevel()) {
                    continue;
                }
                begin = layer;
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Without a matching sub-layer, false is returned and the base finishRecord is not called.
        if (begin == null) {
            return false;
        }
        // When there are no layers, the found sub-layer is still removed below but is not attached
        // anywhere.
        if (hoops.getLayers().size() > 0) {
            ((LayerNode) hoops.getLayers().first()).getChildren().addItem(begin);
        }
        // Removal happens after the loop has ended and the iterator has been disposed, so the list
        // is not changed while it is being walked.
        hoops.getSubLayers().remove(begin);
        return super.finishRecord(hoops, end);
    }
}
