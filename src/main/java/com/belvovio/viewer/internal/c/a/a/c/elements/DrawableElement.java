/*
 * Renders a record by casting the painter to an EMF recorder and applying its render state. It
 * then passes the record, the recorder and the parent image to the handler registered for the
 * record's flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.elements;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.c.a.a.c.handlers.HandlerRegistry;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public abstract class DrawableElement implements MetafileRecord {
    public final void render(VectorGraphicsPainter graphicsPainter, Metafile2 parentImage, int iteration) throws StreamException {
        // Any painter that is not an EmfGraphicsRecorder fails here with a ClassCastException,
        // before any drawing happens.
        EmfGraphicsRecorder recorder = (EmfGraphicsRecorder) graphicsPainter;
        recorder.applyRenderState();

        // The handler is chosen by the record's flags.
        FormatBase format = (FormatBase) this;
        int flags = format.getFlags();
        HandlerRegistry.getHandler(flags).handle(format, recorder, parentImage);
    }
}
