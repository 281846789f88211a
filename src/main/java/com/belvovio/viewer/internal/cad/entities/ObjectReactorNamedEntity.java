/*
 * Adds one bit after the reactor count: read() consumes it through the writeExtra() hook, and
 * write() emits a false bit through writeFlagState(), so both directions carry the same field.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;

/**
 * Named object reactor entity.
 */
public class ObjectReactorNamedEntity extends ObjectReactorEntity {

    public ObjectReactorNamedEntity(CadPlaceholderObject obj, int baseHandle, DrawingHeader header) {
        super(obj, baseHandle, header);
    }

    @Override
    protected void writeExtra() {
        readBit();
    }

    @Override
    protected void writeFlagState() {
        writer.writeBit(false);
    }
}
