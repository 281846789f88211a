/*
 * Reads and writes a block of points: a type word, a float scale, a point count, then the points
 * in one of three encodings. The compressed-points flag is checked first and wins over the 16-bit
 * flag. Plain float points are used only when neither flag is set. process checks the flags in the
 * same order and writes the array length as the count, so each encoding round-trips.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.BlockElement;
import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.Element2;
import com.belvovio.viewer.internal.codec3.CompressedPointFCodec;
import com.belvovio.viewer.internal.codec3.Point16Codec;
import com.belvovio.viewer.internal.codec3.PointFCodec;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

/**
 * A point ([X,Y] vectors) element handler.
 */
public class TypedDataHandler extends RecordHandler {
    @Override
    public boolean read(Element2[] elements, BinaryReader reader, ReadContext context) {
        BlockElement block = new BlockElement(elements[0]);
        block.setType(reader.readInt());
        // The scale sits between the type and the count in the stream, so it must be read at this
        // point for the count and points to line up.
        block.setScale(reader.readFloat());
        final int count = reader.readInt();
        if (block.hasCompressedPoints()) {
            block.setPoints(CompressedPointFCodec.readCompressedPoints(count, reader));
        } else if (block.is16Bit()) {
            block.setPoints(Point16Codec.readPoint16Array(count, reader));
        } else {
            block.setPoints(PointFCodec.readPointFArray(count, reader));
        }

        // Slot 0 is replaced with the block element, carrying the result back to the caller.
        elements[0] = block;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        final BlockElement block = TypeHelper.cast(element, BlockElement.class);
        writer.writeInt(block.getType());
        writer.writeFloat(block.getScale());
        writer.writeInt(block.getPoints().length);
        if (block.hasCompressedPoints()) {
            CompressedPointFCodec.writeCompressedPoints(block.getPoints(), writer);
        } else if (block.is16Bit()) {
            Point16Codec.writePoint16Array(block.getPoints(), writer);
        } else {
            PointFCodec.writePointFArray(block.getPoints(), writer);
        }
    }
}
