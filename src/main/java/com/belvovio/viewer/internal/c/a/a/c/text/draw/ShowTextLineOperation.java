/*
 * Sets the canvas's origin point from a rectangle record, building an integer point from two of
 * its edges.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.RectRecord;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Sets the current origin point.
 */
public class ShowTextLineOperation implements Handler {

    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final RectRecord rechRec = (RectRecord) format;
        // The point's first coordinate is the record's top and its second is its bottom; no other
        // field is read, and the format must be a RectRecord or the cast throws.
        canvas.getCanvas().setOriginPoint(new PointInt(rechRec.getTop(), rechRec.getBottom()));
    }

}
