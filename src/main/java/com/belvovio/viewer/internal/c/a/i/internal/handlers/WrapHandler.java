/*
 * Wraps the generic element in slot 0 as a wrapped element without reading anything from the
 * stream. Processing writes nothing, so the record has no payload of its own.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.Element2;
import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.WrappedElement;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

/**
 * A wrap element handler.
 */
public class WrapHandler extends RecordHandler {
    @Override
    public boolean read(Element2[] elements, BinaryReader reader, ReadContext context) {
        elements[0] = new WrappedElement(elements[0]);
        return true;
    }

    /**
     * The empty body adds no bytes, matching read, which consumes none.
     */
    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
    }
}
