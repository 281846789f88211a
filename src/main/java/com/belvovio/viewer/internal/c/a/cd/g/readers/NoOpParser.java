/*
 * Creates NoOpRecord elements, reads no bytes in parse, and finishes with true without calling the
 * base class's finishRecord.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.core.formats.graphics.hoops.model.RenderState;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.records.NoOpRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class NoOpParser extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new NoOpRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement record) {
        return true;
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement record) {
        return true;
    }
}
