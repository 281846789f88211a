/*
 * Holds a bit-block transfer record that gives a source rectangle and a destination origin. render
 * builds the destination from that origin and the source size, turning negative extents into
 * positive ones before drawing the bitmap with the raster operation.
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

public final class NormalizedBitBltRecord extends MetafileRecord {
    Point origin;
    Rectangle sourceRect;
    BmpImage bitmap;
    int rasterOp;

    public NormalizedBitBltRecord() {
    }

    @Override
    public int getType() {
        return 2368;
    }

    @Override
    public void read(byte[] buffer, int offset, int length) throws StreamException, IOException {
        rasterOp = ByteReader.readInt(buffer, offset);
        offset += 4;

        short y = ByteReader.readShort(buffer, offset);
        offset += 2;
        short x = ByteReader.readShort(buffer, offset);
        offset += 2;
        // An 18-byte record has two more bytes after x, which are skipped; with a start offset of
        // 0 the fields then end at 18 and the bitmap gets 0 bytes.
        if (length == 18) {
            offset += 2;
        }
        short height = ByteReader.readShort(buffer, offset);
        offset += 2;
        short width = ByteReader.readShort(buffer, offset);
        offset += 2;
        short originY = ByteReader.readShort(buffer, offset);
        offset += 2;
        short originX = ByteReader.readShort(buffer, offset);
        offset += 2;

        // Fields arrive in reversed pairs: y before x, height before width, and originY before
        // originX.
        sourceRect = new Rectangle(x, y, width, height);
        origin = new Point(originX, originY);
        bitmap = new BmpImage();
        bitmap.setRawData(buffer, offset, length - offset, false);
    }

    @Override
    public void render(VectorGraphicsPainter muxer, Metafile2 metafile, int recordIndex) throws StreamException {
        // A negative size is flipped so the rectangle ends at the origin: origin y 50 with height
        // -20 becomes y 30 and height 20, while sourceRect keeps its signs.
        Rectangle destRect = new Rectangle(origin, sourceRect.getSize());
        if (destRect.height < 0) {
            destRect.height = -destRect.height;
            destRect.y -= destRect.height;
        }
        if (destRect.width < 0) {
            destRect.width = -destRect.width;
            destRect.x -= destRect.width;
        }
        muxer.drawImageWithMode(rasterOp, bitmap.getImage(), destRect, sourceRect);
        super.render(muxer, metafile, recordIndex);
    }
}
