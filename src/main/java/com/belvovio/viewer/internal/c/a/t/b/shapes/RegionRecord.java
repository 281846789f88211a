/*
 * Reads a bounding rectangle, an object index and region data. Rendering saves the renderer state,
 * selects the object at that index, fills the region with it and then restores the state, so the
 * selection does not carry over to later records.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.drawing11.RegionShape;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

public final class RegionRecord extends Record {

    Rectangle bounds;
    int penIndex;
    RegionShape path;

    @Override
    public void readBody(byte[] data, int pos, int endPos) throws ImageException2, IOException {
        this.bounds = BinaryUtils.readRect(data, pos);
        pos += 4 * 4; // sizeof(RectL)
        // Four bytes between the rectangle and the index are skipped.
        pos += 4; // skip unused field
        this.penIndex = BinaryUtils.readInt(data, pos);
        pos += 4;
        this.path = new RegionShape();
        // The result of readHeaderRegions advances pos past the region data.
        pos += this.path.readHeaderRegions(data, pos);
    }

    @Override
    public int getRecordCount() {
        return 71;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int state) throws ImageException2 {
        renderer.saveState();
        renderer.selectObject(this.penIndex);
        renderer.fillShape(this.path);
        renderer.restoreState(-1);
    }

}
