/*
 * Base for records holding two 16-bit values followed by bitmap data: read parses both values and
 * hands the rest to a BmpImage, and play wraps that image in a TextureBrush resource for the
 * painter.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

import com.belvovio.viewer.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.bitmap.TextureBrush;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records.MetafileRecord;

import java.io.IOException;

public abstract class ShortPairOpBase extends MetafileRecord {
    short leadingValue;
    short followingValue;
    BmpImage data;

    ShortPairOpBase() {
    }

    @Override
    public void read(byte[] rawData, int offset, int length) throws StreamException, IOException {
        int pos = offset;
        leadingValue = ByteReader.readShort(rawData, pos);
        pos += 2;
        followingValue = ByteReader.readShort(rawData, pos);
        pos += 2;
        // A new BmpImage is made on every read and receives the bytes that start right after the
        // two shorts.
        data = new BmpImage();
        data.setRawData(rawData, pos, length - pos, false);
    }

    @Override
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int pageNum) throws StreamException {
        painter.addResource(new TextureBrush(data.getImage()));
        super.play(painter, metafile, pageNum);
    }

}
