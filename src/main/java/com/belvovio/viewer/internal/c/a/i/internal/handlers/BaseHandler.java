/*
 * Decodes and encodes an element whose whole payload is one type word. read wraps the generic
 * element in slot 0 as a base element and stores the type, and process writes that type back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.BaseElement;
import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.Element2;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

/**
 * A base element handler.
 */
public class BaseHandler extends RecordHandler {
    @Override
    public boolean read(Element2[] elements, BinaryReader reader, ReadContext context) {
        // Replacing elements[0] in place is how the result reaches the caller, and the return
        // value is always true.
        BaseElement base = new BaseElement(elements[0]);
        base.setType(reader.readInt());
        elements[0] = base;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        writer.writeInt(TypeHelper.cast(element, BaseElement.class).getType());
    }
}
