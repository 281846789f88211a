/*
 * Shared logic for records made of two 16-bit fields followed by an embedded bitmap. read parses
 * them and writeTo emits them in the same order. play turns the bitmap into an image paint and
 * adds it as a new resource on the graphics context. Subclasses only supply the record type.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.bitmap2.ImagePaint;
import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;

import java.io.IOException;

public abstract class BitmapRecordBase extends BaseRecord {
    //----------------------------------------------------------------------------------------------------------------
    // Fields.

    short style;
    /**
     * style and colorUsage are kept only so that writeTo can write them back; play does not use
     * them.
     */
    short colorUsage;
    BmpImage bitmap;

    //----------------------------------------------------------------------------------------------------------------
    // Constructors.

    BitmapRecordBase() {
    }

    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public void read(byte[] data, int pos, int recordSize) throws GraphicsException, IOException {
        style = ByteUtils.readShort(data, pos);
        pos += 2;
        colorUsage = ByteUtils.readShort(data, pos);
        pos += 2;
        bitmap = new BmpImage();
        // Everything after the two shorts belongs to the bitmap; the byte count it receives is
        // recordSize minus the already advanced pos.
        bitmap.read(data, pos, recordSize - pos, false);
    }

    @Override
    public int getLength() {
        // Counts 4 bytes for the two shorts plus the size the bitmap reports, matching what
        // writeTo emits.
        return 4 + bitmap.getSize();
    }

    @Override
    public int writeTo(byte[] data, int pos) {
        ByteUtils.writeShort(data, pos, style);
        pos += 2;
        ByteUtils.writeShort(data, pos, colorUsage);
        pos += 2;
        // bitmap.write returns the position past the image, and that becomes this method's result.
        pos = bitmap.write(data, pos);
        return pos;
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index) throws GraphicsException {
        context.addResource(new ImagePaint(bitmap.getImage()));
        super.play(context, file, index);
    }
}
