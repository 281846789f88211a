/*
 * Shared parse step for readers whose record holds one value: each subclass supplies the element
 * through createElement, and parse reads a single readByte value from the state's color-space
 * stream into it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ByteRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

abstract class ByteRecordReader extends BaseReader {
    @Override
    public boolean parse(RenderState hoops, StyleElement element) {
        // A null state, a wrong element type or a missing stream all yield false, and nothing is
        // read.
        if (hoops == null) {
            return false;
        }
        final ByteRecord record = TypeHelper.as(element, ByteRecord.class);
        if (record == null) {
            return false;
        }
        if (hoops.getColorSpace() == null) {
            return false;
        }
        // Any runtime exception while reading is turned into a false result instead of being
        // propagated.
        try {
            record.setValue(hoops.getColorSpace().readByte());
            return true;
        } catch (final RuntimeException ex) {
            return false;
        }
    }
}
