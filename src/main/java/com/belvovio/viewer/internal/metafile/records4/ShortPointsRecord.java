/*
 * Abstract base that reads a 16-byte bounds rectangle, a point count and that many 4-byte points
 * through readPointShort, rejecting counts that do not fit the record before allocating.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class ShortPointsRecord extends Record
{
    Rectangle bounds;
    Point[] points;

    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException
    {
        this.bounds = DataReader.readRectangle(buffer, offset);
        offset += 16;

        int count = DataReader.readInt(buffer, offset);
        offset += 4;

        // 20 bytes are already consumed, and the long product avoids int overflow. Example: size
        // 32 leaves 12 bytes, so 3 points pass and 4 fail; a negative count or a size under 20
        // always fails.
        if (count < 0 || (long) count * 4 > size - 20)
        {
            throw new IOException("Error reading points");
        }

        this.points = new Point[count];

        for (int i = 0; i < count; i++)
        {
            this.points[i] = DataReader.readPointShort(buffer, offset);
            offset += 4;
        }
    }
}
