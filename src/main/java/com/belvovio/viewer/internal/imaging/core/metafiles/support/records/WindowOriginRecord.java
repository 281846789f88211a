/*
 * Uses the inherited PointRecord parsing and, when rendered, sets the context's window origin to
 * the parsed point's x and y.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.support.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.PointRecord;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

public final class WindowOriginRecord extends PointRecord {

    public WindowOriginRecord() {
    }

    @Override
    public int getType() {
        return 0x1a;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int startRecordIndex) throws GraphicsException {
        // Coordinates are passed as read, without any scaling here.
        context.setWindowOrigin(point.x, point.y);
    }
}
