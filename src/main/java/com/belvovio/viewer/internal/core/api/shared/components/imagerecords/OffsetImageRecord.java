/*
 * Parses a raster op, a rectangle, an origin point and a bitmap. At render time the bitmap is
 * drawn into a rectangle placed at the origin with the parsed rectangle's size, and the parsed
 * rectangle is passed to the renderer as the second rectangle.
 */
package com.belvovio.viewer.internal.core.api.shared.components.imagerecords;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class OffsetImageRecord extends RecordBase
{
    Point     origin;
    Rectangle rect;
    int       rop;
    BmpImage  image;

    public OffsetImageRecord()
    {
    }

    @Override public void parseBody(byte[] data, int offset, int size) throws ViewerException, IOException
    {
        // The raster op is a 32-bit value at the start of the body.
        rop = ByteReader.readInt(data, offset);
        offset += 4;

        // The rectangle is stored as y, x, height, width; for example, shorts 5, 3, 10, 20 give x
        // 3, y 5, 20 wide and 10 high.
        rect = new Rectangle(ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset),
            ByteReader.readShort(data, offset + 6), ByteReader.readShort(data, offset + 4));
        offset += 8;

        // The origin is stored as y then x, and the bitmap starts 16 bytes past the body start.
        origin = new Point(ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset));
        offset += 4;

        image = new BmpImage();
        // readBitmapCore receives the record size as given, not a count of the bytes left.
        image.readBitmapCore(data, offset, size);
    }

    @Override public int getType()
    {
        return 2338;
    }

    @Override public void render(GraphicsRenderer renderer, Metafile2 metafile, int index)
        throws ViewerException
    {
        // The target rectangle reuses rect's width and height as they are, so a negative size
        // reaches the renderer unchanged.
        renderer.drawImage(rop, image.getImage(), new Rectangle(origin.x, origin.y, rect.width, rect.height), rect);
        super.render(renderer, metafile, index);
    }
}
