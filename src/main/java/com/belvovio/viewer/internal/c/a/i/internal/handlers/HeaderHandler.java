/*
 * Decodes and encodes a header element whose payload is a single type word. read turns the generic
 * element in slot 0 into a header element, and process writes its type back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.Element2;
import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.HeaderElement;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

/**
 * A header element handler.
 */
public class HeaderHandler extends RecordHandler {

    @Override
    public boolean read(Element2[] elements, BinaryReader reader, ReadContext context) {
        // The caller sees the result only through elements[0], which is overwritten here, and read
        // never reports failure.
        HeaderElement header = new HeaderElement(elements[0]);
        header.setType(reader.readInt());
        elements[0] = header;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        writer.writeInt(TypeHelper.cast(element, HeaderElement.class).getType());
    }
}
