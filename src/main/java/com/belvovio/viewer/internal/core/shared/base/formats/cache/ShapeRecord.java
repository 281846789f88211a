/*
 * Base of the rectangle and ellipse records. It parses a key, a fill mode and a DIB described by
 * four location values, and when processed makes a TextureBrush from the DIB's image and stores it
 * on the graphics under the key.
 */
package com.belvovio.viewer.internal.core.shared.base.formats.cache;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.drawing.style2.TextureBrush;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;

import java.io.IOException;

public abstract class ShapeRecord extends RecordBase {

    int key;

    int fillMode;

    BmpImage geometry;

    @Override
    public void parse(byte[] buf, int size, int limit) throws ViewerException, IOException {
        // Data offsets stored in the record are counted from 8 bytes before the payload.
        int origin = size - 8;
        int offset = size;

        key = ByteReader.readInt(buf, offset);
        offset += 4;

        fillMode = ByteReader.readInt(buf, offset);
        offset += 4;

        int tentPixelsSize = ByteReader.readInt(buf, offset);
        offset += 4;

        int tentPixelsOffset = ByteReader.readInt(buf, offset);
        offset += 4;

        int imageDataSize = ByteReader.readInt(buf, offset);
        offset += 4;

        int imageDataOffset = ByteReader.readInt(buf, offset);
        offset += 4;

        geometry = new BmpImage();
        // readDib gets origin plus the first and third location values and the second and fourth
        // unchanged, the same pattern PathRecord uses for its offset and size pairs; here the DIB
        // is read every time.
        geometry.readDib(buf, origin + tentPixelsSize, tentPixelsOffset, origin + imageDataSize, imageDataOffset);

    }

    @Override
    public void processBlock(MetafileGraphics slide, Metafile2 metafile, int buttonType) throws ViewerException {
        TextureBrush texture = new TextureBrush(geometry.getImage());
        slide.putObject(key, texture);
    }

}
