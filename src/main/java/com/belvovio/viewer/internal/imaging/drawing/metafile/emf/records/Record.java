/*
 * Base for metafile records: subclasses parse their data bytes, report the data size and write it
 * back, while getSize adds the 8-byte header. play switches the context into EMF mode and then
 * passes control to renderCore, which draws nothing unless overridden.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;

import java.io.IOException;

public abstract class Record implements MetafileRecord {
    /**
     * offset points at the data after the header and length is its byte count.
     */
    public abstract void readData(byte[] pdfData, final int offset, final int length) throws GraphicsException, IOException;
    public abstract int getDataSize();

    @Override
    public int getSize() {
        return 8 + getDataSize();
    }

    @Override
    public void play(GraphicsContext graphics, Metafile2 metafile, int n) throws GraphicsException {
        // The cast requires the context to be a MetafileContext; any other GraphicsContext raises
        // ClassCastException.
        MetafileContext metafileContext = (MetafileContext) graphics;
        metafileContext.setEmfMode();
        renderCore(metafileContext, metafile, n);
    }

    protected void renderCore(MetafileContext metafileContext, Metafile2 metafile, int n) throws GraphicsException {
        /// Method intentionally left empty.
    }
}
