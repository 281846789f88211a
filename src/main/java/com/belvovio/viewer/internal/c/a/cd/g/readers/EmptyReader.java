/*
 * Handles records with no payload: it makes a Placeholder, reads nothing, and finishes without the
 * base reset, so the render state is left as it was.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.Placeholder;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

/**
 * IRP parser for empty records.
 */
public class EmptyReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new Placeholder();
    }


    @Override
    public boolean parse(RenderState state, StyleElement element) {
        return true;
    }


    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        return true;
    }
}
