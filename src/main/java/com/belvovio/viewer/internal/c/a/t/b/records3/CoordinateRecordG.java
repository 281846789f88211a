/*
 * Record 529 that offsets the renderer's viewport origin by the stored point, which is read from
 * bytes or given to the int constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class CoordinateRecordG extends com.belvovio.viewer.internal.imaging.core.formats.wmf.records.PointRecord {

    public CoordinateRecordG()  {
        super();
    }

    public CoordinateRecordG(int x, int y) {
        super(x, y);
    }

    @Override
    public int getRecordCount() {
        return 529;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        // x and y are passed as separate ints, not as the point object.
        renderer.offsetViewportOrigin(this.point.x, this.point.y);
        super.playRecord(renderer, meta, ref);
    }

}
