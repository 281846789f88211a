package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.BorderFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

/**
 * Copies two spacing values from a BorderFormat to the document: getMaskedValue goes to setSpacing
 * and getWeight to setLineSpacing.
 */
public class SetSpacingCommand implements Handler {
    @Override
    public void handle(FormatBase emfActive, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        BorderFormat command = (BorderFormat) emfActive;

        int spacing = command.getMaskedValue();
        float lineSpacing = command.getWeight();

        // Both setters run on every record, so each one replaces the document's previous spacing
        // and line spacing together.
        graphicsRecorder.getDocument().setSpacing(spacing);
        graphicsRecorder.getDocument().setLineSpacing(lineSpacing);
    }
}
