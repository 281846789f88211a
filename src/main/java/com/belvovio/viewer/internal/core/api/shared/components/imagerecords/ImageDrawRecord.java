/*
 * Holds a raster op, two rectangles and a bitmap, filled either by parsing a record body or by the
 * three-argument constructor, and draws the bitmap through the renderer. The body layout is a
 * 32-bit raster op, a 16-bit flags word, the source rectangle, the destination rectangle, then the
 * bitmap. render passes the destination rectangle to drawImage before the source one.
 */
package com.belvovio.viewer.internal.core.api.shared.components.imagerecords;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.awt.Rectangle;
import java.io.IOException;

public final class ImageDrawRecord extends RecordBase
{
    int           rop;
    short         flags;
    Rectangle      srcRect;
    Rectangle     dstRect;
    BmpImage      image;

    @Override public void parseBody(byte[] data, int offset, int size)
        throws ViewerException, IOException
    {
        rop = ByteReader.readInt(data, offset);
        offset = offset + 4;
        flags = ByteReader.readShort(data, offset);
        offset += 2;

        // each rectangle is stored as height, width, y, x
        srcRect = new Rectangle(ByteReader.readShort(data, offset + 6), ByteReader.readShort(data, offset + 4),
            ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset));
        offset += 8;

        dstRect = new Rectangle(ByteReader.readShort(data, offset + 6), ByteReader.readShort(data, offset + 4),
            ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset));
        offset += 8;
        // The bitmap starts 22 bytes past the body start: 4 for the raster op, 2 for the flags and
        // 8 for each rectangle.
        image = new BmpImage();
        image.loadDib(data, offset, size - offset, false);
    }

    public ImageDrawRecord()
    {
    }

    /**
     * Builds a ready-to-render record without parsing; the given objects are kept by reference,
     * and flags stays 0.
     */
    public ImageDrawRecord(BmpImage image, Rectangle srcRect, Rectangle dstRect)
    {
        // A fixed raster op applies to every record built through this constructor.
        this.rop = 13369376;
        this.image = image;
        this.srcRect = srcRect;
        this.dstRect = dstRect;
    }

    @Override public int getType()
    {
        return 3907;
    }

    @Override public void render(GraphicsRenderer renderer, Metafile2 metafile, int index)
        throws ViewerException
    {
        // Both rectangles must be set, by parseBody or by the constructor, before render runs.
        renderer.drawImage(rop, image.getImage(), dstRect, srcRect);
        super.render(renderer, metafile, index);
    }
}
