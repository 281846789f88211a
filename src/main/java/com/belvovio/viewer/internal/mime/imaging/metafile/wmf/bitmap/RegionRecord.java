/*
 * Reads a mode, a position, a size, a source point and a bitmap. On play it draws the bitmap from
 * a source rectangle, made from the point and the size, into the stored bounds. play normalises
 * the source rectangle so that negative sizes become positive spans at the same place.
 */
package com.belvovio.viewer.internal.mime.imaging.metafile.wmf.bitmap;

import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class RegionRecord extends BaseRecord {
    Point point;
    int mode;
    Rectangle bounds;
    BmpImage pen;

    @Override
    public void parse(byte[] bytes, int offset, int length) throws EmfException, IOException {
        mode = DataReader.readInt(bytes, offset);
        offset += 4;

        short boundsY = DataReader.readShort(bytes, offset);
        offset += 2;

        short boundsX = DataReader.readShort(bytes, offset);
        offset += 2;

        // an 18-byte record has one more word to skip
        if (length == 18) {
            offset += 2;
        }

        // From here, four shorts are read in turn as bottom, right, top and left.
        short clBottom = DataReader.readShort(bytes, offset);
        offset += 2;

        short clRight = DataReader.readShort(bytes, offset);
        offset += 2;

        short clTop = DataReader.readShort(bytes, offset);
        offset += 2;

        short clLeft = DataReader.readShort(bytes, offset);
        offset += 2;

        // bounds takes its corner from the two shorts after mode and its size from clRight and
        // clBottom; point takes clLeft and clTop.
        bounds = new Rectangle(boundsX, boundsY, clRight, clBottom);
        point = new Point(clLeft, clTop);

        pen = new BmpImage();
        // Without the extra word, the bitmap starts 16 bytes in; with a starting offset of 0 and a
        // length of 40, loadDib gets 24 bytes.
        pen.loadDib(bytes, offset, length - offset, false);
    }

    @Override
    public int getRecordType() {
        return 0x940;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int recordIx) throws EmfException {
        // The source rectangle takes its position from point and its size from bounds.
        Rectangle sr = new Rectangle(point, bounds.getSize());
        // A negative height is made positive and y moves up by it; y 50 with height -20 becomes y
        // 30 with height 20, which covers the same span.
        if (sr.height < 0) {
            sr.height = -sr.height;
            sr.y -= sr.height;
        }

        // Width is treated the same way along x.
        if (sr.width < 0) {
            sr.width = -sr.width;
            sr.x -= sr.width;
        }

        context.drawBitmap(mode, pen.getImage(), sr, bounds);
        super.play(context, metafile, recordIx);
    }
}
