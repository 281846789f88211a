/*
 * Applies a raster operation to a rectangle with no source image. parse reads the 32-bit operation
 * and a rectangle stored in reverse field order, and play passes both to the context's bitBlt.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.awt.Rectangle;
import java.io.IOException;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class RectRecord extends BaseRecord {
    Rectangle bounds;
    int rasterOp;

    public RectRecord() {
    }

    @Override
    public void parse(byte[] data, int offset, int recordSize) throws EmfException, IOException {
        this.rasterOp = DataReader.readInt(data, offset);
        offset += 4;
        // The fields are stored height, width, y, x, so x is read last, at offset + 6.
        this.bounds = new Rectangle(DataReader.readShort(data, offset + 6), DataReader.readShort(data, offset + 4), DataReader.readShort(data, offset + 2), DataReader.readShort(data, offset));
    }

    @Override
    public int getRecordType() {
        return 1565;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int stopRecord) throws EmfException {
        // The null source means the operation uses only the destination and current brush. The
        // same rectangle is given as source and destination.
        context.bitBlt(this.rasterOp, null, this.bounds, this.bounds);
        super.play(context, metafile, stopRecord);
    }
}
