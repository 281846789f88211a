/*
 * Record type 7 that reuses FloatPolyPolygonRecord's parsing and passes each point list to
 * drawPolylines.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

public final class FloatPolyPolylineRecord extends FloatPolyPolygonRecord {
    @Override
    public int getType() {
        return 7;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int index) throws GraphicsException {
		context.drawPolylines(polyPoints);
    }
}
