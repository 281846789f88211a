/*
 * Parses a record body laid out as a rectangle read by ByteReader.readRectangle at offset, four
 * ignored bytes, and then region data read into a new RectangleRegion.
 */
package com.belvovio.viewer.internal.c.a.s.c.records5;

import com.belvovio.viewer.internal.c.a.s.c.border.RectangleRegion;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class BoundsDataRecord extends RecordBase
{
    Rectangle bounds;
    public RectangleRegion payload;

    @Override
    public void parse(byte[] buffer, int offset, int size) throws ViewerException, IOException
    {

        // Read Bounds property value
        bounds = ByteReader.readRectangle(buffer, offset);
        // Advancing 16 past the rectangle and then 4 more puts the region at offset plus 20. For
        // example, offset 8 puts it at 28.
        offset += 16;

        // Skip the next four bytes
        offset += 4;

        // Payload
        payload = new RectangleRegion();
        payload.readRegion(buffer, offset);
    }
}
