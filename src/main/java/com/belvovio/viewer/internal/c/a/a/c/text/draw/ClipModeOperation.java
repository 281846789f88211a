/*
 * Handles a value record by telling the recorder's canvas to delete the object identified by the
 * record's value; no other drawing state is touched.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.ValueRecord;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Deletes the object referenced by the record's value.
 */
public class ClipModeOperation implements Handler {

    /**
     * The format must be a ValueRecord, or the cast throws ClassCastException; the metafile
     * argument is not used.
     */
    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final ValueRecord rec = (ValueRecord) format;
        canvas.deleteObject(rec.getValue());
    }

}
