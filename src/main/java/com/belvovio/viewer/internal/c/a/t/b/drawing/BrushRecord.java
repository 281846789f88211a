/*
 * Parses a record body holding an object id followed by a fill style in its extended encoding. At
 * render time it builds a brush from that style and stores it in the renderer under the id.
 * readBody has to run before renderRecord, because rendering reads both fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.drawing;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.drawing11.FillStyle;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;

public final class BrushRecord extends Record {
    int id;
    FillStyle brush;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        // The id takes the first four body bytes, so the fill style starts four bytes after the
        // body start.
        this.id = BinaryUtils.readInt(buf, i);
        int i2 = i + 4;
        this.brush = new FillStyle();
        int i3 = i2 + this.brush.readExtended(buf, i2);
    }

    @Override
    public int getTypeCode() {
        return 39;
    }

    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int nStartIdx) throws ImageException2 {
        // A new brush is created from the parsed style on every render call, not once during
        // parsing.
        renderer.putObject(this.id, this.brush.createBrush());
    }
}
