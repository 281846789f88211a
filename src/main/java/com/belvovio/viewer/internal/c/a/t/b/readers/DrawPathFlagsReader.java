/*
 * Reads the optional attributes of a draw-path record from a flag word supplied at construction.
 * Thirteen bits, from 1 up to 4096, each add one field. The fields are read in ascending bit
 * order, so the stream layout must follow that same order.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.DrawingAttributes;
import com.belvovio.viewer.internal.io7.RecordReader;

class DrawPathFlagsReader {
    private final int flags;

    public DrawPathFlagsReader(int flags) {
        this.flags = flags;
    }

    /**
     * An unset bit leaves its attribute at the default and consumes no bytes. For example, flags 6
     * read a width and then a height as two 32-bit integers, and nothing else.
     */
    public final DrawingAttributes readDrawPathFlags(RecordReader reader) {
        DrawingAttributes result = new DrawingAttributes();

        if ((flags & 1) > 0) {
            result.setTransform(FontReader.readTuple(reader));
        }

        if ((flags & 2) > 0) {
            result.setWidth(reader.readInt32());
        }

        if ((flags & 4) > 0) {
            result.setHeight(reader.readInt32());
        }

        if ((flags & 8) > 0) {
            result.setDepth(reader.readInt32());
        }

        if ((flags & 16) > 0) {
            result.setScale(reader.readSingle());
        }

        if ((flags & 32) > 0) {
            result.setOffsetX(reader.readInt32());
        }

        if ((flags & 64) > 0) {
            result.setOffsetY(reader.readInt32());
        }

        if ((flags & 128) > 0) {
            result.setOpacity(reader.readSingle());
        }

        if ((flags & 256) > 0) {
            result.setFill(PaletteReader.readPalette(reader));
        }

        if ((flags & 512) > 0) {
            result.setCount(reader.readInt32());
        }

        if ((flags & 1024) > 0) {
            result.setStroke(ClipPathReader.readClipPath(reader));
        }

        if ((flags & 2048) > 0) {
            result.setShadow(ImageObjectReader.readImageObject(reader));
        }

        // The effect object checks its own declared size and may skip leftover bytes after its
        // image data.
        if ((flags & 4096) > 0) {
            result.setEffect(ObjectRecordReader.readObjectRecord(reader));
        }

        return result;
    }
}
