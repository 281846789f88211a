/*
 * Parses a type 95 record into a key, a width, a style, a Border matrix, an array of point indices
 * and an optional DIB. When processed, it builds a Pen from all of these and stores it on the
 * graphics under the key.
 */
package com.belvovio.viewer.internal.core.shared.base.formats.cache;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.drawing.style2.Pen;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.border.Border;

import java.io.IOException;

public final class PathRecord extends RecordBase {

    int key;
    int width;
    int style;
    Border matrix;
    int[] pointIndices;
    BmpImage clipRegion;

    @Override
    public void parse(byte[] buf, int size, int limit) throws ViewerException, IOException {
        // Data offsets stored in the record are counted from 8 bytes before the payload.
        int origin = size - 8;
        int offset = size;

        key = ByteReader.readInt(buf, offset);
        offset += 4;

        // Two offset and size pairs follow. Their offsets are relative to origin and are used only
        // at the end of parse, to read the DIB.
        int tentPixelsOffset = ByteReader.readInt(buf, offset);
        offset += 4;

        int tentPixelsSize = ByteReader.readInt(buf, offset);
        offset += 4;

        int imageDataOffset = ByteReader.readInt(buf, offset);
        offset += 4;

        int imageDataSize = ByteReader.readInt(buf, offset);
        offset += 4;

        width = ByteReader.readInt(buf, offset);
        offset += 4;
        style = ByteReader.readInt(buf, offset);
        offset += 4;

        matrix = new Border();
        offset += matrix.readExtended(buf, offset);

        int count = ByteReader.readInt(buf, offset);
        offset += 4;
        // Rejects a negative count, or one needing more 4-byte values than fit before limit, so
        // the loop stays within limit; for example, with limit 100 and offset 60 at most 10
        // indices are allowed.
        if (count < 0 || count > (limit - offset) / 4) {
            throw new IOException("Invalid point count in path record: " + count);
        }
        pointIndices = new int[count];
        for (int i = 0; i < count; i++) {
            pointIndices[i] = ByteReader.readInt(buf, offset);
            offset += 4;
        }

        // A zero or negative pixel offset means no DIB, which leaves clipRegion null for the Pen.
        // For example, size 8 gives origin 0, so an offset of 52 reads at byte 52.
        if (tentPixelsOffset > 0) {

            clipRegion = new BmpImage();
            clipRegion.readDib(buf, origin + tentPixelsOffset, tentPixelsSize, origin + imageDataOffset, imageDataSize);

        }

    }

    @Override
    public int getType() {
        return 95;
    }

    @Override
    protected void processBlock(MetafileGraphics slide, Metafile2 metafile, int buttonType) throws ViewerException {
        Pen polyline = new Pen(width, style, matrix, pointIndices, clipRegion);
        slide.putObject(key, polyline);
    }

}
