package com.belvovio.viewer.internal.core.lib.shapes3.common.handlers;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.ia.Record;

/**
 * Record handler interface, looked up by record code in {@link RecordRegistry}.
 */
public interface Handler
{
    void handle(Record generic, MetafileGraphics graphics, Metafile2 metaFile) throws ViewerException;
}
