/*
 * Reads a rounded-rectangle record and replays it as a filled and optionally outlined rounded
 * rectangle. The arc size is parsed here and the bounds by the superclass, so parse must run
 * before play for both to hold record values.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

/**
 * The META_ROUNDRECT record draws a rectangle with rounded corners.
 * The rectangle is outlined by using the current pen and filled by using the current brush.
 */
public final class RoundRectangleRecord extends com.belvovio.viewer.internal.imaging.formats.metafile.wmf.records.RectangleBoundsRecord {
    short arcWidth;
    short arcHeight;

    public RoundRectangleRecord() {
    }

    @Override
    public void parse(byte[] buffer, int offsetPos, int length) throws EmfException, IOException {
        // Height comes before width in the record, so the reads run in the reverse of the field
        // declaration order.
        arcHeight = DataReader.readShort(buffer, offsetPos);
        offsetPos += 2;
        arcWidth = DataReader.readShort(buffer, offsetPos);
        offsetPos += 2;
        // The superclass parses the rest of the record from the offset just past the four arc
        // bytes.
        super.parse(buffer, offsetPos, length);
    }

    @Override
    public int getRecordType() {
        return 1564;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, this.arcWidth, this.arcHeight);
        // Filling first lets the outline be drawn over the fill, and with no pen the shape is only
        // filled.
        context.fillShape(rect);
        if (context.hasPen())
            context.drawShape(rect);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
