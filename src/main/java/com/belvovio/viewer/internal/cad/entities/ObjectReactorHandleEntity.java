package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;

/**
 * Object reactor entity that reads an extra integer before the reactor count.
 */
public class ObjectReactorHandleEntity extends ObjectReactorEntity {

    public ObjectReactorHandleEntity(CadPlaceholderObject obj, int baseHandle, DrawingHeader header) {
        super(obj, baseHandle, header);
    }

    @Override
    protected void writeReactors() {
        // Consumes an integer before the reactor count; its value is discarded.
        readInt();
    }

    @Override
    protected void writeHandleCount() {
        // Writes a zero long in the matching slot, right after xdata.
        writer.writeLong(0L);
    }
}
