/*
 * Reads a 16-bit mode, a rectangle, a destination point and raw pixels from a record. On play it
 * draws the image into a rectangle at that point with the same width and height as the stored
 * rectangle. parse must run before play, because brush, bounds and point are set only there.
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

public final class ViewportRecord extends BaseRecord {
    Point point;
    int mode;
    BmpImage brush;
    Rectangle bounds;

    @Override
    public void parse(byte[] bytes, int offset, int length) throws EmfException, IOException {
        // mode is read as a short and widened to int, so a value with its top bit set becomes
        // negative.
        mode = DataReader.readShort(bytes, offset);
        offset += 2;

        short clipBottom = DataReader.readShort(bytes, offset + 2);
        short clipLeft = DataReader.readShort(bytes, offset);
        short clipRight = DataReader.readShort(bytes, offset + 6);
        short clipTop = DataReader.readShort(bytes, offset + 4);
        // The Rectangle takes x from +2, y from 0, width from +6 and height from +4.
        bounds = new Rectangle(clipBottom, clipLeft, clipRight, clipTop);
        offset += 8;

        short x = DataReader.readShort(bytes, offset + 2);
        short y = DataReader.readShort(bytes, offset);
        // x comes from offset+2 and y from offset, so the bytes hold y first.
        point = new Point(x, y);
        offset += 4;

        brush = new BmpImage();
        // Pixels start 2+8+4 = 14 bytes past the starting offset, and the original length is
        // passed unchanged.
        brush.readRawPixels(bytes, offset, length);
    }

    @Override
    public int getRecordType() {
        return 0x0922;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int recordIx) throws EmfException {
        // The destination takes its corner from point and its size from bounds, so the source and
        // destination have the same width and height.
        Rectangle rcDest = new Rectangle( point.x, point.y, bounds.width, bounds.height);
        context.drawBitmap(mode, brush.getImage(), rcDest, bounds);
        super.play(context, metafile, recordIx);
    }
}
