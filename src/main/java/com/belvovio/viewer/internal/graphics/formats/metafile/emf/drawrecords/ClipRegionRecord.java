/*
 * Reads a region-combine mode and an optional list of rectangles, then applies them to the render
 * context's clip. read sets both fields, and renderContent passes them on unchanged.
 */
package com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.font.model.RegionShape;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

import java.io.IOException;

public final class ClipRegionRecord extends Record
{
    int regionMode;
    RegionShape region;

    @Override
    public int getRecordType()
    {
        return 0x4B;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException
    {
        offset += 4;    // skip the leading 4-byte field
        regionMode = DataReader.readInt(data, offset);
        offset += 4;
        // The rectangles are parsed only while offset is below length. Otherwise region is null,
        // and that null is passed to applyRegion together with the mode.
        if (offset < length)
        {
            region = new RegionShape();
            // readRectsEmf returns how many bytes it consumed, and that count moves offset past
            // the region data.
            int bytesRead = region.readRectsEmf(data, offset);
            offset += bytesRead;
        }
        else
        {
            region = null;
        }
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile2 rootEmfPlusFile, int playbackFlags)
            throws EmfException
    {
        context.applyRegion(region, regionMode);
    }
}
