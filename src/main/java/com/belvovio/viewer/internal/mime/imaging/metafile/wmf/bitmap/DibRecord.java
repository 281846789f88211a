/*
 * Holds a mode, flags, two rectangles and a bitmap loaded through loadDib, and draws the bitmap in
 * play through the render context. The fields come from either the four-argument constructor or
 * parse. parse moves forward by 4, 2, 8 and 8 bytes, so the bitmap data starts 22 bytes after the
 * offset it was given.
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

public final class DibRecord extends BaseRecord {
    int mode;
    short flags;
    BmpImage brush;
    Rectangle target;
    Rectangle clip;

    /**
     * Leaves every field unset, so parse must run before play.
     */
    public DibRecord()
    {
    }

    public DibRecord(BmpImage source, Rectangle clip, Rectangle target) {
        // Records built in code get this fixed mode, and flags stays 0.
        mode = 0x00CC0020;
        brush = source;
        this.clip = clip;
        this.target = target;
    }

    @Override
    public void parse(byte[] bytes, int offset, int length) throws EmfException, IOException {
        mode = DataReader.readInt(bytes, offset);
        offset += 4;

        flags = DataReader.readShort(bytes, offset);
        offset += 2;

        short clipClipRight = DataReader.readShort(bytes, offset + 6);
        short clipClipLeft = DataReader.readShort(bytes, offset + 4);
        short clipClipBottom = DataReader.readShort(bytes, offset + 2);
        short clipClipTop = DataReader.readShort(bytes, offset);
        // The shorts at +6, +4, +2 and 0 become x, y, width and height as given.
        clip = new Rectangle(clipClipRight, clipClipLeft, clipClipBottom, clipClipTop);
        offset += 8;

        short clipClipRight2 = DataReader.readShort(bytes, offset + 6);
        short clipClipLeft2 = DataReader.readShort(bytes, offset + 4);
        short clipClipBottom2 = DataReader.readShort(bytes, offset + 2);
        short clipClipTop2 = DataReader.readShort(bytes, offset);
        // target is built the same way from the next eight bytes.
        target = new Rectangle(clipClipRight2, clipClipLeft2, clipClipBottom2, clipClipTop2);
        offset += 8;

        brush = new BmpImage();
        // The count passed is length minus the advanced offset; with a starting offset of 0 and a
        // length of 100, that is 100 - 22 = 78 bytes.
        brush.loadDib(bytes, offset, length - offset, false);
    }

    @Override
    public int getRecordType() {
        return 0x0F43;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int recordIx) throws EmfException {
        // target is passed before clip, the reverse of the order in which the two rectangles were
        // read.
        context.drawBitmap(mode, brush.getImage(), target, clip);
        super.play(context, metafile, recordIx);
    }
}
