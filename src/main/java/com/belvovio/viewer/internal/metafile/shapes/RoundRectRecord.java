/*
 * A rounded-rectangle record that reads two corner sizes ahead of the inherited rectangle fields.
 * It fills the shape and, under a custom paint, also outlines it before the base playback.
 * getRecordCount reports 1564.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.RectRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectRecord extends RectRecord
{
    // RoundRect size parameters
    short cornerWidth;
    short cornerHeight;

    @Override
    public int getRecordCount()
    {
        return 1564;
    }

    @Override
    public void read(byte[] recordData, int offset, int recordSize) throws ImageException2, IOException
    {
        // RoundRect size parameters
        this.cornerHeight = BinaryUtils.readShort(recordData, offset);
        offset += 2;
        // Height comes before width in the record, the reverse of the order in which they are
        // passed to RoundRectangle2D.
        this.cornerWidth = BinaryUtils.readShort(recordData, offset);
        offset += 2;
        // The rectangle fields follow the two corner sizes, so the base reader starts 4 bytes
        // later; recordSize is passed unchanged.
        super.read(recordData, offset, recordSize);
    }

    @Override
    public void playRecord(GraphicsRenderer graphics, Metafile2 metafile, int recordIndex) throws ImageException2
    {
        // RoundRectangle2D takes the corner arc width and height as full diameters. Example:
        // corners of 20 by 10 round each corner with radii of 10 by 5.
        RoundRectangle2D.Float shape = new RoundRectangle2D.Float(
                bounds.x,
                bounds.y,
                bounds.width,
                bounds.height,
                this.cornerWidth,
                this.cornerHeight);

        graphics.fillShape(shape);

        // Without a custom paint only the fill is drawn and the outline is skipped.
        if (graphics.hasCustomPaint())
        {
            graphics.drawShape(shape);
        }
        super.playRecord(graphics, metafile, recordIndex);
    }
}
