/*
 * Record parser for type 30 that reads a rectangle through RectRecordParser and flips any negative
 * width or height so the same area has positive extents. It then sets that rectangle as the
 * recorder's clip rectangle with the argument 1.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.emfplus;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RectRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;

import java.awt.Rectangle;
import java.io.IOException;

public final class RectangleRecord extends RectRecordParser
{
    /** Stores the rectangle, normalized to non-negative width and height. */
    Rectangle bounds3;

    @Override
    public void readData(byte[] parsingBuffer, int frameIndex, int frameLength)
            throws StreamException, IOException
    {
        super.readData(parsingBuffer, frameIndex, frameLength);

        if ((bounds.width < 0) || (bounds.height < 0))
        {
            // Normalize the rectangle along each axis.
            if (bounds.width < 0)
            {
                // Copying leaves the inherited bounds unchanged; for x 10 and width -4, the copy
                // becomes x 6 and width 4, which covers the same span.
                bounds3 = new Rectangle(bounds);
                bounds3.x += bounds3.width;
                bounds3.width = -bounds3.width;
            }
            if (bounds.height < 0)
            {
                // Reuses the copy made for the width, so both flips land on one rectangle.
                if (bounds3 == null) bounds3 = new Rectangle(bounds);
                bounds3.y += bounds3.height;
                bounds3.height = -bounds3.height;
            }
        }

        // With no negative extent, bounds3 refers to bounds itself rather than to a copy.
        if (bounds3 == null) bounds3 = bounds;
    }

    public int getType()
            {
                return 30;
            }

    /// <summary>
    /// Parses record data into actual graphics record
    /// </summary>
    /// <param name="r">Recorder to use</param>
    /// <param name="metafile">Metafile to use</param>
    @Override
    protected void parseRecord(EmfGraphicsRecorder r, Metafile2 metafile, int flags)
            throws StreamException {
        r.setClipRect(bounds3, 1);
    }
}
