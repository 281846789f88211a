/*
 * Shared parsing and rendering for the path record types; each subclass only supplies its type
 * code. The body holds six ints: a type, flags, and two offset and size pairs that locate bitmap
 * data within the same buffer. The bitmap is copied while parsing. Rendering wraps that image in a
 * TextureBrush and stores it in the renderer, keyed by the type field.
 */
package com.belvovio.viewer.internal.c.a.t.b.drawing;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.paint3.TextureBrush;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;

public abstract class PathRecord extends Record {
    int type;
    int flags;
    BmpImage path;

    @Override
    public void readBody(byte[] buf, int index, int recordSize) throws ImageException2, IOException {
        // bitmap offsets are relative to the record start, 8 bytes before the body
        int position = index - 8;
        // type is used later as the key under which the brush is stored, not as a record kind.
        this.type = BinaryUtils.readInt(buf, index);
        int position2 = index + 4;
        this.flags = BinaryUtils.readInt(buf, position2);
        int position3 = position2 + 4;
        int offset = BinaryUtils.readInt(buf, position3);
        int position4 = position3 + 4;
        int width = BinaryUtils.readInt(buf, position4);
        int position5 = position4 + 4;
        int offset2 = BinaryUtils.readInt(buf, position5);
        int position6 = position5 + 4;
        int height = BinaryUtils.readInt(buf, position6);
        int position7 = position6 + 4;
        this.path = new BmpImage();
        // Both offsets are measured from the record start. For example, index=108 gives
        // position=100, so an offset of 40 points copyBitmap at buffer position 140.
        this.path.copyBitmap(buf, position + offset, width, position + offset2, height);
    }

    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int nStartIdx) throws ImageException2 {
        TextureBrush pathBrush = new TextureBrush(this.path.getImage());
        // The path image must already have been copied by readBody, or path is null here.
        renderer.putObject(this.type, pathBrush);
    }
}
