package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.OpacityFormat;

/**
 * Sets the document's opacity from the record, with the transparency flag sent as an int.
 */
public class SetBooleanStateCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        OpacityFormat emf = (OpacityFormat) emfItem;
        boolean isTransparent = emf.isTransparent();
        // The boolean becomes 1 for true and 0 for false, the second argument setOpacity expects.
        graphicsRecorder.getDocument().setOpacity(emf.getOpacity(), isTransparent ? 1 : 0);
    }
}
