/*
 * Parses a body laid out as a 32-bit raster op, a destination rectangle, a source rectangle and a
 * bitmap read with loadDib, then passes the raster op, the image and both rectangles, source
 * first, to the renderer. parseBody has to run before render, because render reads every field it
 * sets.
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

public class BitmapRecord extends RecordBase
{
    /**
     * Raster op, read as the body's first 32-bit value and forwarded to drawImage untouched.
     */
    int       rop;
    Rectangle dstRect;
    Rectangle srcRect;
    BmpImage  image;

    public BitmapRecord()
    {
    }

    @Override public void parseBody(byte[] data, int offset, int size) throws ViewerException, IOException
    {
        rop = ByteReader.readInt(data, offset);
        offset = offset + 4;

        // each rectangle is stored as height, width, y, x
        dstRect = new Rectangle(ByteReader.readShort(data, offset + 6), ByteReader.readShort(data, offset + 4),
            ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset));
        // After this step offset sits 12 bytes past the body start; the source rectangle follows
        // in the same layout.
        offset += 8;

        srcRect = new Rectangle(ByteReader.readShort(data, offset + 6), ByteReader.readShort(data, offset + 4),
            ByteReader.readShort(data, offset + 2), ByteReader.readShort(data, offset));
        offset += 8;

        image = new BmpImage();
        // offset is now 20 bytes past the body start, so for a body at index 0 with size 120 the
        // bitmap gets 100 bytes.
        image.loadDib(data, offset, size - offset, false);
    }

    @Override public int getType()
    {
        return 2881;
    }

    @Override public void render(GraphicsRenderer renderer, Metafile2 metafile, int index) throws ViewerException
    {
        renderer.drawImage(rop, image.getImage(), srcRect, dstRect);
        // Drawing happens before the base class render runs.
        super.render(renderer, metafile, index);
    }
}
