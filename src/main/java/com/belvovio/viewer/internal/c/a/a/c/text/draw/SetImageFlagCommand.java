package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusCommon;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.LinkRecord;

/**
 * Multiplies the document's transform by a matrix that EmfPlusCommon.convertMatrix builds from
 * getSegment, passing isRelative as an int argument.
 */
public class SetImageFlagCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        LinkRecord emf = (LinkRecord) emfItem;
        boolean relative = emf.isRelative();
        // The flag becomes 1 when isRelative is true and 0 otherwise, as the second
        // multiplyTransform argument.
        graphicsRecorder.getDocument().multiplyTransform(EmfPlusCommon.convertMatrix(emf.getSegment()), relative ? 1 : 0);
    }
}
