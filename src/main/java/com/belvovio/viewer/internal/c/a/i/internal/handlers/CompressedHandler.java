/*
 * Reads and writes an element carrying a type word and one rectangle. The rectangle is stored with
 * the 16-bit rectangle codec or the float one, depending on the element's compressed flag. Both
 * directions use the same order, type then rectangle, with no count since there is a single
 * rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.CompressedElement;
import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.Element2;
import com.belvovio.viewer.internal.codec3.Rectangle16Codec;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

/**
 * A compressed element handler.
 */
public class CompressedHandler extends RecordHandler {
    @Override
    public boolean read(Element2[] elements, BinaryReader reader, ReadContext context) {
        CompressedElement compressed = new CompressedElement(elements[0]);
        compressed.setType(reader.readInt());
        // The flag is tested on the element after its type has been set, and process tests the
        // same flag, so the encoding written matches the one read back.
        if (compressed.isCompressed()) {
            compressed.setRectangle(Rectangle16Codec.readRectangle16(reader));
        } else {
            compressed.setRectangle(RectangleFCodec.readRectangleF(reader));
        }

        // Storing into slot 0 replaces the generic element the caller passed in.
        elements[0] = compressed;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        final CompressedElement compressed = TypeHelper.cast(element, CompressedElement.class);
        writer.writeInt(compressed.getType());
        if (compressed.isCompressed()) {
            Rectangle16Codec.writeRectangle16(compressed.getRectangle(), writer);
        } else {
            RectangleFCodec.writeRectangleF(compressed.getRectangle(), writer);
        }
    }
}
