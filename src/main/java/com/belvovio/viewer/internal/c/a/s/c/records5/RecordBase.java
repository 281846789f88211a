/*
 * Base for parsed records: subclasses fill their fields in parse. play casts the renderer to
 * MetafileGraphics, calls useEmfMode on it and then runs processBlock, which does nothing unless a
 * subclass overrides it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records5;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;

import java.io.IOException;

/// The Record base class
public abstract class RecordBase implements MetafileRecord
{
    public abstract void parse(byte[] buffer, int offset, int size) throws ViewerException, IOException;

    @Override
    public void play(GraphicsRenderer renderer, Metafile2 metaRenderer, int recordId) throws ViewerException
    {
        // A renderer that is not a MetafileGraphics makes this cast throw ClassCastException
        // before useEmfMode or processBlock runs.
        MetafileGraphics converter = (MetafileGraphics) renderer;

        converter.useEmfMode();

        processBlock(converter, metaRenderer, recordId);
    }

    protected void processBlock(MetafileGraphics converter, Metafile2 metaRenderer, int recordId) throws ViewerException
    {
    }
}
