/*
 * Holds a bit-block transfer record whose bitmap is parsed by readCoreBlock. read takes a raster
 * operation and two rectangles, then hands the rest of the buffer to the bitmap, and render draws
 * it from source to destination with that raster operation.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.bitmaprecords;

import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.records.MetafileRecord;

import java.awt.Rectangle;
import java.io.IOException;

public final class BitBltRectRecord extends MetafileRecord {
    int rasterOp;
    Rectangle sourceRect;
    Rectangle destRect;
    BmpImage bitmap;

    public BitBltRectRecord() {
    }

    @Override
    public int getType() {
        return 2851;
    }

    @Override
    public void read(byte[] buffer, int offset, int length) throws StreamException, IOException {
        rasterOp = ByteReader.readInt(buffer, offset);
        offset += 4;
        // Same reversed layout as in BitBltRecord: height, width, y, x, each a short.
        sourceRect = new Rectangle(ByteReader.readShort(buffer, offset + 6), ByteReader.readShort(buffer, offset + 4), ByteReader.readShort(buffer, offset + 2), ByteReader.readShort(buffer, offset));
        offset += 8;
        destRect = new Rectangle(ByteReader.readShort(buffer, offset + 6), ByteReader.readShort(buffer, offset + 4), ByteReader.readShort(buffer, offset + 2), ByteReader.readShort(buffer, offset));
        offset += 8;
        bitmap = new BmpImage();
        // The bitmap starts 20 bytes after the original offset; unlike BitBltRecord, the full
        // length is passed rather than length minus offset.
        bitmap.readCoreBlock(buffer, offset, length);
    }

    @Override
    public void render(VectorGraphicsPainter muxer, Metafile2 metafile, int recordIndex) throws StreamException {
        muxer.drawImageWithMode(rasterOp, bitmap.getImage(), destRect, sourceRect);
        super.render(muxer, metafile, recordIndex);
    }
}
