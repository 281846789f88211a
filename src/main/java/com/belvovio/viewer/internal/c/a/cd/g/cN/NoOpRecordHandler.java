/*
 * A RecordHandler whose handle method ignores its record, context and output, so any record passed
 * to it draws nothing and changes no state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cN;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.c.a.cd.support.M.GraphicsOutput;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

/**
 * Does nothing
 */
public class NoOpRecordHandler implements RecordHandler {
    /**
     * RecordRegistry hands out this handler for every type code that has no entry.
     */
    @Override
    public void handle(RecordBase record, MetafileContext context, GraphicsOutput output) throws GraphicsException {
        // just skip it
    }
}
