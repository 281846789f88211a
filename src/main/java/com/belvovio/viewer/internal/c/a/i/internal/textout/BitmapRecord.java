/*
 * Record whose whole payload is a CharsetTextRecord. Reading, sizing and writing are delegated to
 * it, and render passes it to drawGlyphs at position 0, 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.CharsetTextRecord;
import java.io.IOException;

public final class BitmapRecord extends BaseRecord
{
    /**
     * Set only by readFrom, so getDataSize, writeTo and render need readFrom to have run first.
     */
    CharsetTextRecord bitmap;

    @Override
    public void readFrom(byte[] data, int index, int size) throws FormatException2, IOException
    {
        bitmap = new CharsetTextRecord();
        bitmap.readFrom(data, index, size);
    }

    @Override
    public int getType()
    {
        return 2610;
    }

    @Override
    public int getDataSize()
    {
        // The size comes entirely from the nested record; this record adds no bytes of its own.
        return bitmap.getSize();
    }

    @Override
    public int writeTo(byte[] data, int index) 
    {
        return bitmap.writeTo(data, index);
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2 
    {        
        // Draws at x and y of 0, so the glyph positions come from the nested record and the
        // context.
        context.drawGlyphs(metafile, bitmap, 2, 0f, 0f);                
        super.render(context, metafile, index);
    }
}
