/*
 * Record type 35. It reads one transform and hands it to the render context's setWorldTransform,
 * unless the context is bypassed. read has to fill xform before renderContent uses it.
 */
package com.belvovio.viewer.internal.emf.transform;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class SetWorldTransform extends Record {
    AffineTransform xform;

    @Override
    public void read( byte[] rdata, int off, int len) throws  EmfException, IOException {
        // ByteBuffer.wrap(rdata, off, 24) throws IndexOutOfBoundsException when fewer than 24
        // bytes remain after off.
        xform = DataReader.readTransform(rdata, off);
    }

    @Override
    public int getRecordType() {
        return 35;
    }

    @Override
    protected void renderContent(EmfRenderContext ctx, Metafile2 emf, int rasterOperation) throws  EmfException {
        if (!ctx.isBypassed()) ctx.setWorldTransform(xform);
    }
}
