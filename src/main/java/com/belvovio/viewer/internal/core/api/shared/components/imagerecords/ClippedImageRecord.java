/*
 * Parses a body carrying a raster op, a rectangle, an origin point and a bitmap. At render time
 * the bitmap is drawn into a rectangle placed at the origin with the parsed rectangle's size, and
 * the parsed rectangle goes to the renderer as the second rectangle. A negative width or height is
 * flipped to positive before drawing, and the position moves back by the same amount so the
 * rectangle covers the same span.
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

public final class ClippedImageRecord extends RecordBase
{
    Point       origin;
    Rectangle   rect;
    /**
     * Holds the decoded bitmap; inside parseBody the byte-array parameter shadows this field,
     * which is why the field is reached through this.data there.
     */
    BmpImage    data;
    int         rop;

    public ClippedImageRecord()
    {
    }

    @Override public void parseBody(byte[] data, int offset, int size)
        throws ViewerException, IOException
    {
        rop = ByteReader.readInt(data, offset);
        offset = offset + 4;
        short y = ByteReader.readShort(data, offset);
        offset += 2;
        short x = ByteReader.readShort(data, offset);
        offset += 2;

        // records of this size carry an extra 16-bit field that is skipped
        if (size == 18)
        {
            offset += 2;
        }

        // Height, width, origin y and origin x follow as 16-bit values, so the bitmap starts 16
        // bytes past the body start, or 18 when the skip applies.
        short height = ByteReader.readShort(data, offset);
        offset += 2;
        short width = ByteReader.readShort(data, offset);
        offset += 2;
        short originY = ByteReader.readShort(data, offset);
        offset += 2;
        short originX = ByteReader.readShort(data, offset);
        offset += 2;

        // The rectangle takes its position from the first pair read and its size from the later
        // pair; origin is used only in render.
        rect = new Rectangle(x, y, width, height);
        origin = new Point(originX, originY);

        this.data = new BmpImage();
        this.data.loadDib(data, offset, size - offset, false);
    }

    @Override public int getType()
    {
        return 2368;
    }

    @Override public void render(GraphicsRenderer renderer, Metafile2 metafile, int index)
        throws ViewerException
    {
        // Only the size of the parsed rectangle is reused; its position is replaced by the origin.
        Rectangle dstRect = new Rectangle(this.origin, this.rect.getSize());

        // normalize negative extents so the rectangle keeps the same area
        if (dstRect.height < 0)
        {
            dstRect.height = -dstRect.height;
            dstRect.y = dstRect.y - dstRect.height;
        }

        if (dstRect.width < 0)
        {
            // Example: origin (50, 40) with width -20 becomes x 30 and width 20.
            dstRect.width = -dstRect.width;
            dstRect.x = dstRect.x - dstRect.width;
        }

        // The normalized rectangle goes first and the parsed rectangle, unchanged, second.
        renderer.drawImage(rop, this.data.getImage(), dstRect, this.rect);
        super.render(renderer, metafile, index);
    }
}
