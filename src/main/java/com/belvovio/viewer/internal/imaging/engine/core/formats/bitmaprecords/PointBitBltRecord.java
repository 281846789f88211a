/*
 * Holds a bit-block transfer record with a source rectangle and a destination point. render places
 * a rectangle of the source size at that point and draws the bitmap there with the raster
 * operation.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.bitmaprecords;

import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.records.MetafileRecord;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class PointBitBltRecord extends MetafileRecord {
    Point origin;
    Rectangle sourceRect;

    int rasterOp;
    BmpImage bitmap;

    public PointBitBltRecord() {
    }

    @Override
    public int getType() {
        return 2338;
    }

    @Override
    public void read(byte[] buffer, int offset, int length) throws StreamException, IOException {
        rasterOp = ByteReader.readInt(buffer, offset);
        offset += 4;
        // Pairs are stored y then x and height then width, unlike the fully reversed layout of
        // BitBltRecord; the point follows, also as y then x.
        sourceRect = new Rectangle(ByteReader.readShort(buffer, offset + 2), ByteReader.readShort(buffer, offset),
                ByteReader.readShort(buffer, offset + 6), ByteReader.readShort(buffer, offset + 4));
        offset += 8;
        origin = new Point(ByteReader.readShort(buffer, offset + 2), ByteReader.readShort(buffer, offset));
        offset += 4;
        bitmap = new BmpImage();
        // The bitmap starts 16 bytes after the original offset and receives the full length.
        bitmap.readCoreBlock(buffer, offset, length);
    }

    @Override
    public void render(VectorGraphicsPainter muxer, Metafile2 metafile, int recordIndex) throws StreamException {
        muxer.drawImageWithMode(rasterOp, bitmap.getImage(),
                new Rectangle(origin.x, origin.y, sourceRect.width, sourceRect.height), sourceRect);
        super.render(muxer, metafile, recordIndex);
    }
}
