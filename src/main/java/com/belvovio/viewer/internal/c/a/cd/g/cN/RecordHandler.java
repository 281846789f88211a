/*
 * Common contract for record handlers: RecordRegistry maps a short type code to an implementation,
 * and handle receives the record with the MetafileContext and GraphicsOutput it should work on.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cN;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.c.a.cd.support.M.GraphicsOutput;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

/**
 * Handler for the specific type of the EMF+ Record
 */
public interface RecordHandler {
    void handle(RecordBase record, MetafileContext context, GraphicsOutput output) throws GraphicsException;
}
