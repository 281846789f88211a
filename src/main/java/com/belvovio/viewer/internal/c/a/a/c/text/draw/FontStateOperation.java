/*
 * Moves the canvas's current position to the point carried by a position record, and passes along
 * a mode flag read from the same record.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.PositionFormat;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Sets the current position.
 */
public class FontStateOperation implements Handler {

    /**
     * The format must be a PositionFormat, or the cast throws ClassCastException.
     */
    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final PositionFormat rec = (PositionFormat) format;
        // The third argument to setPosition is 1 exactly when rec.isAbsolute() returns true, and 0
        // otherwise.
        final boolean isRelative = rec.isAbsolute();
        canvas.getCanvas().setPosition(
                rec.getPosX(),
                rec.getPosY(),
                isRelative ? 1 : 0
        );
    }

}
