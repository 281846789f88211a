/*
 * Holds a mode, two rectangles and a bitmap. parse reads them in that order, and play passes them
 * to the render context's drawBitmap. The class is not final, so subclasses can reuse its parse
 * and play while reporting their own type.
 */
package com.belvovio.viewer.internal.mime.imaging.metafile.wmf.bitmap;

import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Rectangle;
import java.io.IOException;

public class DrawRectRecord extends BaseRecord {
    int mode;
    Rectangle bounds;
    Rectangle clip;
    BmpImage brush;

    @Override
    public void parse(byte[] bytes, int offset, int length) throws EmfException, IOException {
        mode = DataReader.readInt(bytes, offset);
        offset += 4;

        short clipRight = DataReader.readShort(bytes, offset + 6);
        short clipLeft = DataReader.readShort(bytes, offset + 4);
        short clipBottom = DataReader.readShort(bytes, offset + 2);
        short clipTop = DataReader.readShort(bytes, offset);
        // The Rectangle takes x=right, y=left, width=bottom and height=top as read.
        bounds = new Rectangle(clipRight, clipLeft, clipBottom, clipTop);

        offset += 8;

        clipRight = DataReader.readShort(bytes, offset + 6);
        clipLeft = DataReader.readShort(bytes, offset + 4);
        clipBottom = DataReader.readShort(bytes, offset + 2);
        clipTop = DataReader.readShort(bytes, offset);
        clip = new Rectangle(clipRight, clipLeft, clipBottom, clipTop);

        // After 4+8+8 bytes, the bitmap starts 20 bytes past the starting offset.
        offset += 8;

        brush = new BmpImage();
        // The count is length minus the advanced offset; a call with offset 10 and length 100
        // gives loadDib 100 - 30 = 70 bytes.
        brush.loadDib(bytes, offset, length - offset, false);
    }

    @Override
    public int getRecordType() {
        return 0xb41;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int recordIx) throws EmfException {
        // clip, read second, comes before bounds, read first. parse must run before play, because
        // brush is null until then.
        context.drawBitmap(mode, brush.getImage(), clip, bounds);
        super.play(context, metafile, recordIx);
    }
}
