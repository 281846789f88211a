/*
 * Record parser for type 75 that reads a size and an optional ShapeRegions payload, then passes
 * both to the recorder's drawRegions.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.emfplus;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ShapeRegions;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.metafile.Metafile2;

import java.io.IOException;

public final class ImageRecord extends RecordParser
{
    int size;
	ShapeRegions payload;

    @Override
    public void readData(byte[] parsingBuffer, int frameIndex, int recordSize)
            throws StreamException, IOException
    {
        // Starting from offset 0, the first four bytes are skipped, size is read at 4, and any
        // payload starts at 8.
        frameIndex += 4;
        size = ByteReader.readInt(parsingBuffer, frameIndex);
        frameIndex += 4;

        // The payload is read only while the offset is below recordSize; otherwise it is set to
        // null, and drawRegions then receives null.
        if (frameIndex < recordSize)
        {
            payload = new ShapeRegions();
            int end = payload.readData(parsingBuffer, frameIndex);
            frameIndex += end;
        }
        else payload = null;
    }

    public int getType()
            {
                return 75;
            }

    @Override
    protected void parseRecord(EmfGraphicsRecorder r, Metafile2 metafile, int param)
            throws StreamException {
        r.drawRegions(payload, size);
    }
}
