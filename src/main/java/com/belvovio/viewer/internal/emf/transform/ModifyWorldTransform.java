/*
 * Record type 36. It reads a transform plus a modify mode and passes both to the render context's
 * modifyWorldTransform. read must run before renderContent, which uses the parsed fields. The
 * record takes 24 bytes of six little-endian floats starting at off, then a little-endian int32
 * mode at off + 24.
 */
package com.belvovio.viewer.internal.emf.transform;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ModifyWorldTransform extends Record {
    AffineTransform xform;
    int mode;

    @Override
    public void read(byte[] rdata, int off, int len) throws EmfException, IOException {
        // Six floats (24 bytes) for the transform, followed by the modify mode.
        xform = DataReader.readTransform(rdata, off);
        off += 24;
        mode = DataReader.readInt(rdata, off);
        off += 4;
    }

    @Override
    public int getRecordType() {
        return 36;
    }
 
    @Override
    protected void renderContent(EmfRenderContext ctx, Metafile2 emf,int rasterOperation) throws  EmfException {
        // When the context is bypassed, nothing happens and the world transform is left unchanged.
        if (!ctx.isBypassed()) ctx.modifyWorldTransform(xform, mode);
    }
}
