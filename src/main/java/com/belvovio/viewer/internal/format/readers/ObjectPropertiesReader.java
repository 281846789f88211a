/*
 * Reads gradient brush data in which each of thirteen flag bits, from 1 up to 4096, adds one
 * field. Fields are read in ascending bit order, so the stream must hold them in that order, and
 * absent fields take no bytes.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.GradientBrushData;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class ObjectPropertiesReader {
    private final int flags;

    public ObjectPropertiesReader(int flags) {
        this.flags = flags;
    }

    public final GradientBrushData readObjectProperties(InputStreamReader2 stream) {
        GradientBrushData result = new GradientBrushData();

        // Bits outside these thirteen are ignored, and fields that are not read keep the values
        // the new record starts with.
        if ((this.flags & 1) > 0) {
            result.setBounds(ColorReader.readColor(stream));
        }

        if ((this.flags & 2) > 0) {
            result.setFlags(stream.readInt());
        }

        if ((this.flags & 4) > 0) {
            result.setCount(stream.readInt());
        }

        if ((this.flags & 8) > 0) {
            result.setOffset(stream.readInt());
        }

        // Bits 16 and 128 read floats, unlike the int fields around them.
        if ((this.flags & 16) > 0) {
            result.setScale(stream.readFloat());
        }

        if ((this.flags & 32) > 0) {
            result.setStride(stream.readInt());
        }

        if ((this.flags & 64) > 0) {
            result.setLength(stream.readInt());
        }

        if ((this.flags & 128) > 0) {
            result.setOpacity(stream.readFloat());
        }

        // E.g. flags 0x0103 reads a color, then an int, then a transform, and nothing more.
        if ((this.flags & 256) > 0) {
            result.setWrap(TransformRecordReader.readTransform(stream));
        }

        if ((this.flags & 512) > 0) {
            result.setMode(stream.readInt());
        }

        if ((this.flags & 1024) > 0) {
            result.setBrushRef(ClipRecordReader.readClip(stream));
        }

        if ((this.flags & 2048) > 0) {
            result.setPoints(ImageRecordReader.readImage(stream));
        }

        if ((this.flags & 4096) > 0) {
            result.setStops(ShapeRecordReader.readShape(stream));
        }

        return result;
    }
}
