package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusCommon;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.IndentFormat;

/**
 * Sets the document's current element to the one EmfPlusCommon.elementOf returns for the record's
 * level value.
 */
public class SetFontCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        IndentFormat emf = (IndentFormat) emfItem;
        // getLevel is passed unmasked, so any range check or lookup failure is up to elementOf.
        graphicsRecorder.getDocument().setElement(EmfPlusCommon.elementOf(emf.getLevel()));
    }
}
