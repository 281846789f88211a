/*
 * Parses a record with an object id, a width, a dash style code and a color. At render time it
 * turns width and dash style into a Stroke and wraps it with the color in a Pen, stored in the
 * renderer under the id. The layout is fixed, so every field sits at a constant offset from the
 * body start.
 */
package com.belvovio.viewer.internal.c.a.t.b.drawing;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.paint3.Pen;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.Color;
import java.awt.Stroke;
import java.io.IOException;

public final class StrokeStyleRecord extends Record {
    int id;
    int width;
    int dashStyle;
    Color color;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        this.id = BinaryUtils.readInt(buf, i);
        int i2 = i + 4;
        this.width = BinaryUtils.readInt(buf, i2);
        int i3 = i2 + 4;
        this.dashStyle = BinaryUtils.readInt(buf, i3);
        // The position advances by 8, not 4, so the four bytes after the dash style are skipped.
        // With a body starting at 0, the color is read at offset 16.
        int i4 = i3 + 8;
        this.color = BinaryUtils.readColor(buf, i4);
        int i5 = i4 + 4;
    }

    @Override
    public int getTypeCode() {
        return 38;
    }

    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int nStartIdx) throws ImageException2 {
        // The Stroke is rebuilt from the stored numbers on every render call.
        Stroke stroke = Pen.createStroke(this.width, this.dashStyle);
        Pen pen = new Pen(stroke, this.color);
        renderer.putObject(this.id, pen);
    }
}
