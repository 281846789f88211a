/*
 * A rectangle record that fills its inherited bounds and, when the renderer reports a custom
 * paint, also draws the outline before the base playback. getRecordCount reports 1051.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.RectRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Rectangle;

public final class RectangleRecord extends RectRecord
{

    public RectangleRecord()
    {
    }

    public RectangleRecord(Rectangle bounds)
    {
        super(bounds);
    }

    @Override
    public int getRecordCount()
    {
        return 1051;
    }

    @Override
    public void playRecord(GraphicsRenderer graphics, Metafile2 metafile, int recordIndex) throws ImageException2
    {
        graphics.fillShape(bounds);

        // Without a custom paint only the fill is drawn and the outline is skipped.
        if (graphics.hasCustomPaint())
        {
            graphics.drawShape(bounds);
        }

        super.playRecord(graphics, metafile, recordIndex);
    }
}
