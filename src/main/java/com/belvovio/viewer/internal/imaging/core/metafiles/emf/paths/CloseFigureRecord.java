/*
 * A record with type code 0x3d whose rendering calls the context's closeSubpath; it inherits all
 * data handling from NoopRecord and overrides only the type and the rendering step.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.emf.paths;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.NoopRecord;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

//0x3d
public final class CloseFigureRecord extends NoopRecord {

    @Override
    public int getType() {
        return 0x3d;
    }

    @Override
    public void renderCore(MetafileContext context, Metafile2 metafile, int flags)
            throws GraphicsException {
        context.closeSubpath();
    }
}
