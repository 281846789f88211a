/*
 * DimensionRecordBase subtype with type code 9 that passes the read size to the context's
 * setWindowExtent; getSize returns the stored Dimension object itself, which is null before read
 * runs.
 */
package com.belvovio.viewer.internal.metafile.records5;

import java.awt.Dimension;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class SizeRecord extends DimensionRecordBase {

    @Override
    public int getRecordType() {
        return 9;
    }

    @Override
    protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.setWindowExtent(size);
    }

    public Dimension getSize() {
        return size;
    }
}
